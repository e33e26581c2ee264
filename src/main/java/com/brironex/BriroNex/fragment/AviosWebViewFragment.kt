/*
 * Shows a web page inside a Compose screen hosted by a fragment, hiding the activity's bottom
 * navigation while open and restoring it when the view is destroyed. onCreateView builds the URL
 * and cookies, adding auth JSON only when a customer is signed in, then passes them to
 * AviosWebViewScreen, which wraps a WebView and stores it in the webView field. The system back
 * press and the back icon both go through handleBack, which steps back through web history before
 * closing. Closing posts a fragment result and pops the back stack. The page can call
 * onTapUnlinkAccount through the JavaScript bridge, which opens a confirmation dialog whose
 * positive button calls back into the page.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.constants.UrlConstants
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.utils.WebViewCheckoutUtils
import com.brironex.ui.compose.components.WebViewWrapper
import com.brironex.ui.compose.theme.KondoTheme

class AviosWebViewFragment : FragmentBase() {

    /**
     * Set when WebViewWrapper reports its WebView, and null before that and after onDestroyView,
     * so every use is a safe call that does nothing while it is null.
     */
    var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as? MainTabsActivity)?.setBottomNavVisibility(View.GONE)

        val aviosUrl = UrlConstants.getAviosUrl(appVersion = "2.296.0")
        val userManager = UserManager.getInstance()
        // With no signed-in customer, authJson stays null and getCookies receives null instead of
        // tokens.
        val authJson = if (userManager.customer != null) {
            WebViewCheckoutUtils.getAuthJson(userManager.accessToken, userManager.refreshToken).toString()
        } else null
        val cookies = WebViewCheckoutUtils.getCookies(aviosUrl, authJson, isCheckout = false)
        // Falls back to false when there are no arguments or the key is absent, so the screen
        // applies its own padding.
        val parentHandlesInsets = arguments?.getBoolean(ARG_PARENT_HANDLES_INSETS, false) ?: false

        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the destruction of the fragment's view lifecycle
            // rather than to detaching from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                KondoTheme(true) {
                    // These values are already fixed for each onCreateView call; remember keeps
                    // the same instances across recompositions.
                    val url = remember { aviosUrl }
                    val rememberedCookies = remember { cookies }
                    AviosWebViewScreen(
                        url = url,
                        cookies = rememberedCookies,
                        parentHandlesInsets = parentHandlesInsets,
                        onBack = ::handleBack,
                        onClose = ::closeFragment,
                        onWebViewCreated = { webView = it },
                    )
                }
            }
        }
    }

    /**
     * Always returns true, so the press is reported as consumed even when it ends up closing the
     * fragment.
     */
    override fun handleBackPress(): Boolean {
        handleBack()
        return true
    }

    /**
     * For example, after the page has navigated once, the first back returns to the previous page
     * and the second back closes the fragment.
     */
    fun handleBack() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            closeFragment()
        }
    }

    fun closeFragment() {
        // Listeners registered for this request key receive KEY_RESULT set to true, whether the
        // fragment was closed by the close icon or by backing out of history.
        setFragmentResult("avios_webview_result", bundleOf(KEY_RESULT to true))
        parentFragmentManager.popBackStack()
    }

    /**
     * Exposed to page scripts as androidNativeInterface. WebView invokes these methods off the
     * main thread, which is why the dialog is posted to the UI thread.
     */
    inner class AviosJavascriptInterface {
        @JavascriptInterface
        fun onTapUnlinkAccount() {
            // If the fragment is no longer attached to an activity, the tap is dropped.
            activity?.runOnUiThread { showUnlinkConfirmationDialog() }
        }
    }

    fun showUnlinkConfirmationDialog() {
        // Returns without a dialog when the fragment has no context, for example after it has been
        // detached.
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle(getString(R.string.avios_unlink_account_title))
            .setMessage(getString(R.string.avios_unlink_account_message))
            .setPositiveButton(getString(R.string.avios_unlink_account_confirm)) { _, _ -> confirmUnlink() }
            .setNegativeButton(getString(R.string.cross_app_cancel), null)
            .create()
            .show()
    }

    fun confirmUnlink() {
        // Relies on the loaded page defining this function on window. The result is ignored
        // because no callback is passed.
        webView?.evaluateJavascript("window.onAviosUnlinkConfirmed()", null)
    }

    override fun onDestroyView() {
        // Clears the reference before super so nothing holds the WebView after the view is gone.
        // The bottom navigation is restored afterwards.
        webView = null
        super.onDestroyView()
        (activity as? MainTabsActivity)?.setBottomNavVisibility(View.VISIBLE)
    }

    companion object {
        const val ARG_PARENT_HANDLES_INSETS = "parent_handles_insets"
        const val KEY_RESULT = "result"

        /**
         * Keeps the flag in arguments, so it is still available when the framework recreates the
         * fragment.
         */
        fun newInstance(parentHandlesInsets: Boolean): AviosWebViewFragment {
            return AviosWebViewFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_PARENT_HANDLES_INSETS, parentHandlesInsets)
                }
            }
        }
    }

    @Composable
    fun AviosWebViewScreen(
        url: String,
        cookies: List<String>,
        parentHandlesInsets: Boolean,
        onBack: () -> Unit,
        onClose: () -> Unit,
        onWebViewCreated: (WebView) -> Unit,
    ) {
        // Leave room for system bars unless the parent already applies the insets
        val insetPadding = if (parentHandlesInsets) 0.dp else 48.dp
        // When the parent does not handle insets, the padding is 48dp at the top and 48 / 2 = 24dp
        // at the bottom. When it does, both are 0dp.
        Scaffold(
            modifier = Modifier
                .background(MaterialTheme.colors.background)
                .padding(top = insetPadding, bottom = insetPadding / 2),
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = "",
                            color = MaterialTheme.colors.primary,
                            style = MaterialTheme.typography.h1,
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_material_arrow_back_black),
                                contentDescription = "Back",
                                tint = MaterialTheme.colors.primary,
                            )
                        }
                    },
                    actions = {
                        IconButton(onClick = onClose) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_clear_white_24dp),
                                contentDescription = "Close",
                                tint = MaterialTheme.colors.primary,
                            )
                        }
                    },
                    backgroundColor = MaterialTheme.colors.surface,
                    contentColor = MaterialTheme.colors.primary,
                    elevation = 0.dp,
                )
            }
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // The interface is an inner class, so calls from the page reach this fragment's
                // activity and dialog.
                WebViewWrapper(
                    modifier = Modifier.fillMaxSize(),
                    url = url,
                    color = MaterialTheme.colors.primary,
                    cookies = cookies,
                    javascriptInterface = AviosJavascriptInterface(),
                    javascriptName = "androidNativeInterface",
                    onWebViewCreated = onWebViewCreated,
                )
            }
        }
    }
}
