/*
 * Hosts one bottom sheet dialog whose inner page is replaced inside a child container, and passes
 * its close gestures to constructor callbacks. A page requested before the view exists waits in
 * pendingFragment and is committed in onViewCreated. Drag handle, padding and dim settings are
 * stored in fields, applied to the view or window when these exist, and applied again later.
 * onStart sets up the dialog each time it starts: outside-tap cancelling, dimming, a back-key
 * listener and the sheet-state callback.
 */
package com.brironex.BriroNex.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brironex.BriroNex.R

/**
 * One bottom sheet whose content is swapped page by page (transitionToFragment) instead of opening
 * a new dialog per step. Back and outside taps go to the callbacks; the owner decides whether the
 * sheet closes. Dragging it shut calls onDismissCallback.
 */
class SwappableBottomSheetDialogFragment(
    private val cancelOnTouchOutside: Boolean = false,
    private val dimmed: Boolean = false,
    private val onDismissCallback: (() -> Unit)? = null,
    private val onMoveToNewBottomSheet: ((DialogInterface) -> Unit)? = null,
    private val onTransitionUp: (() -> Unit)? = null,
    private val onTransitionDown: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    private val onCloseSheetCallback: (() -> Unit)? = null,
) : RoundedBottomSheetDialogFragment() {
    /**
     * Invoked from onCancel, so a back press or a cancelling outside tap reaches the owner's
     * onDismiss.
     */
    private val onBack = onDismiss
    private var pendingFragment: Fragment? = null
    /**
     * Remembered so onStart can apply the dim flag again; calling dimBackground before the dialog
     * exists only sets this field.
     */
    private var isDimmed = dimmed
    /**
     * One instance, so onStart can remove it before adding it and repeated starts never register
     * it twice.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) onDismissCallback?.invoke()
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    var currentFragment: Fragment? = null
        private set

    var showDragHandle: Boolean = true
        /**
         * Renamed on the JVM because the property's default setter would clash with
         * setShowDragHandle(Boolean) below. Before the view exists only the field changes.
         */
        @JvmName("updateShowDragHandle") set(value) {
            field = value
            view?.findViewById<View>(R.id.drag_handle)?.visibility = if (value) View.VISIBLE else View.GONE
        }

    var includeBottomPadding: Boolean = true
        @JvmName("updateIncludeBottomPadding") set(value) {
            field = value
            // Bottom padding is 16dp converted to pixels and truncated: at density 2.625 that is
            // 42px. Left, top and right padding are set to 0.
            view?.let { it.setPadding(0, 0, 0, if (value) (16 * it.resources.displayMetrics.density).toInt() else 0) }
        }

    fun setShowDragHandle(show: Boolean) {
        showDragHandle = show
    }

    fun setIncludeBottomPadding(include: Boolean) {
        includeBottomPadding = include
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_swappable_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These self-assignments run the setters, so values set before the view existed now reach
        // it.
        showDragHandle = showDragHandle
        includeBottomPadding = includeBottomPadding
        pendingFragment?.let { transitionToFragment(it) }
        pendingFragment = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        dimBackground(isDimmed)
        // Consumes every back key event, so the dialog's own cancel never runs. Only the key
        // release calls onCancel, and it does so directly, without cancelling the dialog.
        dialog.setOnKeyListener { d, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) onCancel(d)
            keyCode == KeyEvent.KEYCODE_BACK
        }
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.removeBottomSheetCallback(sheetCallback)
            behavior.addBottomSheetCallback(sheetCallback)
        }
        onTransitionUp?.invoke()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onMoveToNewBottomSheet?.invoke(dialog)
        onBack?.invoke()
        onCloseSheetCallback?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onTransitionDown?.invoke()
    }

    /** Shows the fragment as the sheet's page, once the sheet's view exists. */
    fun transitionToFragment(fragment: Fragment) {
        // currentFragment changes at once, even while the page is still pending. Only the latest
        // pending page is kept.
        currentFragment = fragment
        if (view == null) {
            pendingFragment = fragment
            return
        }
        // commitAllowingStateLoss lets a swap requested after state was saved go through, but the
        // swap is lost if that state is restored.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    fun dimBackground(dim: Boolean) {
        isDimmed = dim
        dialog?.window?.let {
            if (dim) it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) else it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
