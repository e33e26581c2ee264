package com.brironex.BriroNex.fragment.rush

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.brironex.BriroNex.viewmodel.RushViewModel

/** A page of the rush sheet; it shares the activity's RushViewModel. */
abstract class RushFragmentBase(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {
    protected val viewModel: RushViewModel by activityViewModels()
}
