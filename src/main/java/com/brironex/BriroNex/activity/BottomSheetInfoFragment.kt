/*
 * Shows a bottom sheet dialog with an icon header, a markdown body and up to two optional action
 * buttons, all built from a SheetInfo. The SheetInfo comes from setSheetInfo or from the arguments
 * Bundle filled by newInstance, and is rendered in onViewCreated, or right away if setSheetInfo is
 * called once the fragment is added. The closedFromXOrCancel flag is set by the header close
 * button and by cancel, and cleared by either action button; onDismiss reads it to decide whether
 * onClose runs.
 */
package com.brironex.BriroNex.activity

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.brironex.BriroNex.R
import com.brironex.BriroNex.databinding.FragmentBottomSheetInfoBinding
import com.brironex.BriroNex.extensions.toMarkdown
import com.brironex.BriroNex.fragment.RoundedBottomSheetDialogFragment
import com.brironex.ui.view.setTextClickable
import com.brironex.ui.view.showOrHideWithCondition
import java.io.Serializable

class BottomSheetInfoFragment : RoundedBottomSheetDialogFragment() {

    private lateinit var binding: FragmentBottomSheetInfoBinding

    /**
     * Serializable so it can be stored in the arguments Bundle under KEY_SHEET_INFO.
     */
    data class SheetInfo(
        @DrawableRes val iconDrawableId: Int,
        val headerText: String,
        val bodyText: String,
        val leftActionButtonText: String? = null,
        val rightActionButtonText: String? = null
    ) : Serializable

    private var sheetInfo: SheetInfo? = null
    var isDraggable = false
    /**
     * Only a close through the X or a cancel should lead to onClose, so the action buttons reset
     * this to false.
     */
    internal var closedFromXOrCancel = false

    var onClose: () -> Unit = {}
    var leftButtonOnClick: () -> Unit = {}
    var rightButtonOnClick: () -> Unit = {}
    private var onTapLink: (String) -> Unit = {}
    var showCloseButton = true

    override val maxPercentageOfScreenSize: Double = .9

    /**
     * Before the fragment is added the value is only stored and applied later in onViewCreated; a
     * null value leaves the shown content unchanged.
     */
    fun setSheetInfo(value: SheetInfo?) {
        sheetInfo = value
        if (isAdded) {
            value?.let { initSheetInfo(it) }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        closedFromXOrCancel = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dismiss after an action button click finds the flag false and skips onClose.
        if (closedFromXOrCancel) {
            onClose()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBottomSheetInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is registered before the dialog shows, so the sheet view can be found once
        // it is on screen.
        dialog?.setOnShowListener { it ->
            // keep the sheet expanded unless dragging is allowed
            val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
                ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // if user tries to drag it down ensure that it returns to fixed height
                    if (newState == BottomSheetBehavior.STATE_DRAGGING && !isDraggable) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }

        // A SheetInfo set directly takes priority over arguments. The fallback requires the
        // arguments to hold a SheetInfo under KEY_SHEET_INFO, because the cast does not accept
        // null.
        sheetInfo?.let {
            initSheetInfo(it)
        } ?: arguments?.let {
            val info = it.getSerializable(KEY_SHEET_INFO) as SheetInfo
            // Going through setSheetInfo both stores the value and renders it, since the fragment
            // is already added here.
            setSheetInfo(info)
        }
    }

    private fun initSheetInfo(info: SheetInfo) {
        binding.apply {
            iconHeader.iconDrawable = info.iconDrawableId
            iconHeader.setCloseButtonListener {
                closedFromXOrCancel = true
                this@BottomSheetInfoFragment.dismiss()
            }
            iconHeader.headerText = info.headerText
            iconHeader.showCloseButton = showCloseButton
            iconHeader.showDragHandle = isDraggable
            bodyText.setTextClickable(true)
            // Without a context the raw body text is shown; otherwise it is rendered as markdown,
            // and tapped links go to onTapLink.
            bodyText.text =
                context?.let { info.bodyText.toMarkdown(it, onTapLink) } ?: info.bodyText
            // Each button shows only for non-empty text; for example, leftActionButtonText set to
            // "" hides the left button.
            leftActionButton.showOrHideWithCondition(predicate = {
                !(info.leftActionButtonText.isNullOrEmpty())
            }) {
                it.text = info.leftActionButtonText
                it.setOnClickListener {
                    closedFromXOrCancel = false;
                    leftButtonOnClick()
                }
            }
            rightActionButton.showOrHideWithCondition(predicate = {
                !(info.rightActionButtonText.isNullOrEmpty())
            }) {
                it.text = info.rightActionButtonText
                it.setOnClickListener {
                    closedFromXOrCancel = false;
                    rightButtonOnClick()
                }
            }
        }
    }

    companion object {
        private const val KEY_SHEET_INFO = "sheet_info"

        @JvmStatic
        fun newInstance(
            sheetInfo: SheetInfo
        ) = BottomSheetInfoFragment().also {
            // newInstance keeps the SheetInfo in arguments, which the fragment keeps when it is
            // recreated, unlike the sheetInfo field.
            it.arguments = bundleOf(KEY_SHEET_INFO to sheetInfo)
        }
    }

}
