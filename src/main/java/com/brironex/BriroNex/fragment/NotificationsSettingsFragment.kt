/*
 * Shows the notification settings screen with Compose, drawing loading, error or content from the
 * view model's display state. One-off view model events either open the access program
 * notifications fragment or the system notification settings. Data is fetched again on every
 * resume and after an alert is deleted. An alert id passed to newInstance is deleted once when the
 * view is created, and the confirmation or error is shown over the screen.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase
import com.brironex.BriroNex.analytics.SegmentAnalytics
import com.brironex.BriroNex.extensions.showErrorMessage
import com.brironex.BriroNex.manager.NotificationsManager
import com.brironex.BriroNex.repositories.AlertsRepository
import com.brironex.BriroNex.repositories.AlertsRepositoryImpl
import com.brironex.BriroNex.repositories.Resource
import com.brironex.BriroNex.viewmodel.NotificationSettingsViewModel
import com.brironex.ui.compose.components.AlertSheetStyle
import com.brironex.ui.compose.components.ErrorAlertDialog
import com.brironex.ui.compose.components.LoadingView
import com.brironex.ui.compose.components.NotificationSettingsView
import com.brironex.ui.compose.theme.KondoTheme
import com.brironex.ui.utils.DialogUtils

class NotificationsSettingsFragment : Fragment() {
    /**
     * Scoped to this fragment, so the state and event flows outlive view recreation but not the
     * fragment itself.
     */
    val viewModel by viewModels<NotificationSettingsViewModel>()
    /**
     * Built on first use, which in practice is the first deleteAlert call.
     */
    val alertsRepository: AlertsRepository by lazy { AlertsRepositoryImpl() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A pending alert id passed in the arguments is deleted once, then cleared
        arguments?.getLong("alertId", -1L)
            ?.takeIf { it > 0 }
            ?.let {
                // The arguments bundle is restored on recreation, so removing the key first keeps
                // a rotation from deleting the same alert twice. A missing key reads as -1, and
                // zero or negative ids are skipped by takeIf.
                arguments?.remove("alertId")
                deleteAlert(it)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs on every view creation, not once per fragment instance.
        SegmentAnalytics.Screen.NotificationSettings.track()

        return ComposeView(requireContext()).apply {
            setContent {
                val state = viewModel.notificationSettingsDisplay.collectAsState()

                // The Unit key starts one collector when this content enters composition, and it
                // is cancelled when the ComposeView leaves composition.
                LaunchedEffect(Unit) {
                    viewModel.event.collect {
                        when (it) {
                            is NotificationSettingsViewModel.Event.OpenAccessProgramNotifications -> {
                                openAccessProgramNotificationSheet(it.style)
                            }
                            is NotificationSettingsViewModel.Event.OpenNotificationSettings -> openAppNotificationSettings()
                        }
                    }
                }

                KondoTheme {
                    val systemInsets = WindowInsets.systemBars.asPaddingValues()

                    // Only top and bottom system bar insets are applied. An error state shows a
                    // dialog whose dismissal pops this fragment off the back stack.
                    Scaffold(
                        modifier = Modifier
                            .padding(
                                top = systemInsets.calculateTopPadding(),
                                bottom = systemInsets.calculateBottomPadding()
                            ),
                        content = { _ ->
                            when (val result = state.value) {
                                is Resource.Success -> {
                                    NotificationSettingsView(
                                        display = result.safeData,
                                        onBackClick = { parentFragmentManager.popBackStack() }
                                    )
                                }
                                is Resource.Error -> ErrorAlertDialog(
                                    onDismiss = {
                                        parentFragmentManager.popBackStack()
                                    }
                                )
                                is Resource.Loading -> LoadingView(size = 40.dp)
                            }
                        },
                        backgroundColor = Color.White
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching here means a change made in the system notification settings shows up when
        // the user comes back.
        viewModel.getData()
    }

    /**
     * Does nothing unless the host activity is an ActivityBase. The completion callback's result
     * is ignored.
     */
    fun openAppNotificationSettings() {
        (this.activity as? ActivityBase)?.let {
            NotificationsManager.getInstance().navigateToNotificationSettings(it, null) { _ -> }
        }
    }

    fun openAccessProgramNotificationSheet(type: AlertSheetStyle) {
        // The fragment is added over the activity's whole content view rather than replacing this
        // one. With addToBackStack, the back button removes it and reveals this screen again.
        requireActivity().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, AccessProgramNotificationsFragment.newInstance(type))
            .addToBackStack(null)
            .commit()
    }

    /**
     * The callback can arrive after the fragment has left its activity. The isAdded and context
     * check keeps getString and the dialogs from running then. Only Success and Error give
     * feedback, and only Success triggers a refresh.
     */
    fun deleteAlert(alertId: Long) {
        alertsRepository.removeAlert(alertId) {
            if (isAdded && context != null) {
                when (it) {
                    is Resource.Success -> {
                        DialogUtils.showMessage(
                            context,
                            getString(R.string.alert_alert_cancelled),
                            getString(R.string.alert_cancel_alert_confirmed)
                        )
                        viewModel.getData()
                    }
                    is Resource.Error -> activity?.showErrorMessage(
                        it.errorResponse,
                        message = getString(R.string.alert_cancel_alert_error)
                    )
                    else -> {}
                }
            }
        }
    }

    companion object {
        /**
         * A null alertId leaves an empty bundle, so onViewCreated deletes nothing.
         */
        fun newInstance(alertId: Long?): NotificationsSettingsFragment =
            NotificationsSettingsFragment()
                .apply {
                    arguments = Bundle()
                        .apply {
                            alertId?.let { putLong("alertId", it) }
                        }
                }
    }
}
