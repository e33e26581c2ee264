/*
 * Tells whether any bottom sheet dialog held directly by the given manager is visible; child
 * managers aren't searched.
 */
package com.brironex.BriroNex.utils

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

fun areAnyBottomSheetFragmentsVisible(fragmentManager: FragmentManager): Boolean =
    fragmentManager.fragments.any { it is BottomSheetDialogFragment && it.isVisible }
