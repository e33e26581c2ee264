/*
 * Shows an alert sheet in Compose. The sheet's style is stored in the arguments and handed to the
 * view model's factory. Closing the sheet pops this fragment off the back stack.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.brironex.BriroNex.viewmodel.AlertSheetViewModel
import com.brironex.ui.compose.components.AlertSheet
import com.brironex.ui.compose.components.AlertSheetStyle
import com.brironex.ui.compose.theme.KondoTheme

/** The watchlist, Rush or Lottery alert sheet, over the whole screen; closing pops it. */
class AccessProgramNotificationsFragment : Fragment() {
    private val viewModel by viewModels<AlertSheetViewModel> {
        // The style argument must be present, so build this fragment only through newInstance. The
        // factory runs only when no view model exists yet for this fragment.
        AlertSheetViewModel.Factory(AlertSheetStyle.valueOf(requireArguments().getString(STYLE)!!))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The sheet's close callback pops this fragment, so the previous screen shows again.
            setContent { KondoTheme { AlertSheet(viewModel) { parentFragmentManager.popBackStack() } } }
        }

    companion object {
        private const val STYLE = "style"

        /**
         * The style is stored by enum name and read back with valueOf, so renaming a constant
         * breaks arguments that were saved earlier.
         */
        fun newInstance(style: AlertSheetStyle) =
            AccessProgramNotificationsFragment().apply { arguments = bundleOf(STYLE to style.name) }
    }
}
