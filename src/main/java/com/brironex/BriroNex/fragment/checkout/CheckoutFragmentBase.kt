/*
 * Gives checkout screens a shared base. Each subclass gets the activity-scoped CheckoutViewModel,
 * a fixed transition name on its root view, and a back-press hook that declines by default.
 */
package com.brironex.BriroNex.fragment.checkout

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.viewmodel.CheckoutViewModel

open class CheckoutFragmentBase : Fragment {
    constructor() : super()
    constructor(@LayoutRes layout: Int) : super(layout)

    /**
     * activityViewModels scopes the model to the host activity, so every checkout fragment there
     * shares one instance.
     */
    protected val viewModel: CheckoutViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.transitionName = "defaultSheetTransition"
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * False means the press was not consumed; subclasses return true to handle it themselves.
     */
    open fun onBackPressed(): Boolean {
        return false
    }
}
