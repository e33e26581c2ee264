package com.brironex.BriroNex.extensions

import androidx.fragment.app.FragmentActivity
import com.brironex.BriroNex.activity.BottomSheetInfoFragment
import com.brironex.data.Modal

/** Shows [modal]'s title and body in an info bottom sheet. */
fun FragmentActivity.showModalBottomSheet(modal: Modal) {
    BottomSheetInfoFragment.newInstance(BottomSheetInfoFragment.SheetInfo(0, modal.title, modal.body))
        .show(supportFragmentManager, BottomSheetInfoFragment::class.java.simpleName)
}
