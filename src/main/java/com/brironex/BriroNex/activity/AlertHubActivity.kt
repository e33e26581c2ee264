package com.brironex.BriroNex.activity

import android.os.Bundle
import androidx.core.view.WindowCompat
import com.brironex.BriroNex.fragment.AlertHubFragment

/** Hosts the Alert Hub; the fragment draws behind the system bars and pads itself. */
class AlertHubActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AlertHubFragment.newInstance())
                .commit()
        }
    }
}
