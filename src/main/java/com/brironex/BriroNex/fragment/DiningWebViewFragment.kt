/*
 * Shows a web page from the fragment's "url" argument in a Compose-hosted WebView, adding auth
 * cookies built from the signed-in customer's tokens. onCreateView checks the argument, hides the
 * activity's bottom navigation, builds the cookies and sets the Compose content. The WebView
 * created inside that content is stored in the webView field, where both the system back path and
 * the JavaScript bridge use it. A failed load covers the page with an overlay whose close button
 * pops this fragment. onDestroyView shows the bottom navigation again and drops the WebView
 * reference.
 */
package com.brironex.BriroNex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.utils.WebViewCheckoutUtils
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.ui.compose.components.WebViewWrapper
import com.brironex.ui.compose.components.openExternalUrl
import com.brironex.ui.compose.theme.KondoTheme

/**
 * Hosts the dining web app in a WebView.
 *
 * Back navigation:
 *  - System back press → check webView.canGoBack(); if yes go back, else close this fragment.
 *  - JS bridge onTapBack() → same as system back press.
 */
class DiningWebViewFragment : FragmentBase() {

    // Cleared in onDestroyView.
    private var webView: WebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val url = arguments?.getString("url")
        // Without a URL there is nothing to load, so the fragment removes itself. It still returns
        // a blank View because onCreateView must hand back a view when it is non-null.
        if (url == null) {
            parentFragmentManager.popBackStack()
            return View(requireContext())
        }

        // Hide the bottom nav while the dining web app is displayed over the main tabs.
        (activity as? MainTabsActivity)?.setBottomNavVisibility(View.GONE)

        // When no customer is signed in, authJson is null and getCookies gets no auth data.
        val authJson = UserManager.getInstance().let { userManager ->
            if (userManager.customer != null) {
                WebViewCheckoutUtils.getAuthJson(
                    userManager.accessToken,
                    userManager.refreshToken,
                ).toString()
            } else {
                null
            }
        }

        val cookies = WebViewCheckoutUtils.getCookies(
            url = url,
            authJson = authJson,
            isTestNet = true,
        )

        return ComposeView(requireContext()).apply {
            // This strategy disposes the composition when the fragment's view lifecycle is
            // destroyed, not when the view is detached from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                KondoTheme(darkTheme = true) {
                    // The callback stores the WebView in the fragment field so that handleBack can
                    // reach its history. closeFragment runs only when the user taps the overlay's
                    // close button, not as soon as the load fails.
                    DiningWebViewContent(
                        url = url,
                        cookies = cookies,
                        onWebViewCreated = { webView = it },
                        onLoadFailed = this@DiningWebViewFragment::closeFragment,
                    )
                }
            }
        }
    }

    @Composable
    fun DiningWebViewContent(
        url: String,
        cookies: List<String>,
        onWebViewCreated: (WebView) -> Unit,
        onLoadFailed: () -> Unit,
    ) {
        // This flag is kept across recompositions and is only ever set to true, so once a load
        // fails the overlay stays until the fragment is closed.
        var hasError by remember { mutableStateOf(false) }

        Box(modifier = Modifier.fillMaxSize()) {
            WebViewWrapper(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.background),
                url = url,
                color = ComposeTokens.coreRed60,
                null,
                cookies = cookies,
                handlesExternalLinks = true,
                javascriptInterface = DiningJavascriptInterface(),
                isTestNet = true,
                onWebViewCreated = onWebViewCreated,
                onLoadFailed = { hasError = true },
            )

            // The overlay is declared after the WebView inside the same Box, so it is drawn on
            // top, and its opaque background hides the failed page.
            if (hasError) {
                LoadFailedOverlay(onClose = onLoadFailed)
            }
        }
    }

    @Composable
    fun LoadFailedOverlay(onClose: () -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background),
        ) {
            // The status-bar inset padding keeps the button below the system bar. The semantics
            // description is set here because the Icon's own description is null, so screen
            // readers announce "Close" once.
            IconButton(
                onClick = onClose,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(WindowInsets.statusBars.asPaddingValues())
                    .padding(top = 8.dp, end = 16.dp)
                    .background(MaterialTheme.colors.onBackground.copy(alpha = 0.15f), CircleShape)
                    .size(36.dp)
                    .semantics { contentDescription = "Close" },
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    tint = MaterialTheme.colors.onBackground,
                )
            }
        }
    }

    /**
     * Returning true reports every back press as handled, because handleBack either steps back in
     * WebView history or pops the fragment.
     */
    override fun handleBackPress(): Boolean {
        handleBack()
        return true
    }

    private fun handleBack() {
        // apply returns the WebView itself, so the elvis branch runs only when no WebView exists,
        // either before it is created or after onDestroyView clears it.
        webView?.apply {
            if (canGoBack()) {
                goBack()
            } else {
                closeFragment()
            }
        } ?: closeFragment()
    }

    /**
     * This is public so that it can be passed as a method reference into the Compose content.
     */
    fun closeFragment() {
        parentFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        (activity as? MainTabsActivity)?.setBottomNavVisibility(View.VISIBLE)
        webView = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The URL goes under the same "url" key that onCreateView reads back.
         */
        fun newInstance(url: String): DiningWebViewFragment {
            return DiningWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                }
            }
        }
    }

    inner class DiningJavascriptInterface {

        /**
         * WebView calls bridge methods on a background thread, so the work is posted to the UI
         * thread. If the fragment is detached, activity is null and the call is dropped.
         */
        @JavascriptInterface
        fun onTapBack() {
            activity?.runOnUiThread { handleBack() }
        }

        @JavascriptInterface
        fun onOpenExternalLink(url: String) {
            // This follows the same pattern and passes the page-supplied URL to openExternalUrl on
            // the UI thread.
            activity?.runOnUiThread { activity?.openExternalUrl(url) }
        }
    }
}
