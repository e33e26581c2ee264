package com.brironex.BriroNex.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.brironex.ui.compose.components.BottomSheetInfoDisplay
import com.brironex.ui.compose.components.BottomSheetInfoSheetView
import com.brironex.ui.compose.components.ComposeBottomSheet

/** An info sheet drawn in Compose; the left button closes it after its callback, the right one leaves that to its callback. */
class ComposeBottomSheetFragment : RoundedBottomSheetDialogFragment() {
    private var sheetInfo: BottomSheetInfoDisplay? = null
    var onLeftButtonClick: () -> Unit = {}
    var onRightButtonClick: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost its display and callbacks, so it closes.
        if (sheetInfo == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                val display = sheetInfo ?: return@setContent
                ComposeBottomSheet(showHandle = display.showDragHandle) {
                    BottomSheetInfoSheetView(
                        display = display,
                        onLeftClick = { onLeftButtonClick(); dismiss() },
                        onRightClick = { onRightButtonClick() },
                        onCloseClick = { dismiss() },
                        onLinkClick = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) },
                    )
                }
            }
        }

    companion object {
        @JvmStatic
        fun newInstance(display: BottomSheetInfoDisplay) = ComposeBottomSheetFragment().apply { sheetInfo = display }
    }
}
