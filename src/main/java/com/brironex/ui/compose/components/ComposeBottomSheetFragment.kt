/*
 * Hosts a Compose column inside a rounded bottom sheet dialog. The constructor captures the
 * paddings and a composable lambda, and onCreateView wraps them in a ComposeView that renders
 * ComposeBottomSheet. The lambda lives only in this instance, so it does not survive recreation.
 * That is why restored sheets are closed in onCreate.
 */
package com.brironex.ui.compose.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.fragment.RoundedBottomSheetDialogFragment
import com.brironex.designtokens.compose.spacingXl

class ComposeBottomSheetFragment(
    private val horizontalPadding: Dp = 20.dp,
    private val contentTopPadding: Dp = 20.dp,
    private val bottomPadding: Dp = spacingXl,
    private val content: @Composable ColumnScope.() -> Unit,
) : RoundedBottomSheetDialogFragment() {

    // The system rebuilds a shown sheet through this constructor; onCreate then closes it.
    constructor() : this(content = {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system rebuilds has lost its content, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // requireContext is safe to call here because onCreateView runs while the fragment is
        // attached; the three paddings and the content reach ComposeBottomSheet unchanged.
        return ComposeView(requireContext()).apply {
            setContent {
                ComposeBottomSheet(
                    horizontalPadding = horizontalPadding,
                    contentTopPadding = contentTopPadding,
                    bottomPadding = bottomPadding,
                    content = content
                )
            }
        }
    }
}
