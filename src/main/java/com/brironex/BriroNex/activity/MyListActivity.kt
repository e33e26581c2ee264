/*
 * Fills fragment_container with a MyListFragment whose column count comes from the
 * heroes_list_columns integer resource. Whenever the root container fits system windows, it passes
 * the insets on to each attached fragment that extends FragmentBase.
 */
package com.brironex.BriroNex.activity

import android.graphics.Rect
import android.os.Bundle
import com.brironex.BriroNex.R
import com.brironex.BriroNex.fragment.FragmentBase
import com.brironex.BriroNex.fragment.MyListFragment
import com.brironex.ui.view.FitSystemWindowsContainer

/**
 * An activity which shows a My List fragment
 */
class MyListActivity : HeroesActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_list)

        val rootView: FitSystemWindowsContainer = findViewById(R.id.root_view)
        rootView.setOnFitSystemWindowsListener(object : FitSystemWindowsContainer.OnFitSystemWindowsListener {
            override fun onFitSystemWindows(systemWindowInsets: Rect) {
                // The fragment list is read at each inset dispatch. A fragment added later gets
                // insets only when the next dispatch happens.
                supportFragmentManager.fragments.forEach { fragment ->
                    if (fragment is FragmentBase) {
                        fragment.fitSystemWindows(systemWindowInsets)
                    }
                }
            }
        })

        val fragment = MyListFragment.newInstance(resources.getInteger(R.integer.heroes_list_columns))
        // This runs on every onCreate, including after recreation. In that case the fragment
        // restored by super.onCreate is replaced by a new instance under the same tag.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
                .commit()
    }
}
