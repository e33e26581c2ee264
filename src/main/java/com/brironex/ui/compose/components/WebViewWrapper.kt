/*
 * Hosts an Android WebView inside Compose and turns its page events into Compose state. The
 * AndroidView factory sets the cookies for the url, enables JavaScript and DOM storage, and
 * installs a client. That client flips the loading flag, reports finished pages and main-frame
 * errors, and can send other hosts' links out of the app. The factory then loads the url and keeps
 * the view so a LaunchedEffect keyed on shouldReload can reload it. openExternalUrl hands a url to
 * whichever app takes a VIEW intent.
 */
package com.brironex.ui.compose.components

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView

/**
 * A WebView that loads [url] with [cookies] set for it, exposes [javascriptInterface] to the page
 * as [javascriptName], and shows a [color] progress bar while a page loads ([showProgressBar]) or
 * while [forceDisplayReload]. With [handlesExternalLinks], links to another host open outside the
 * app. [isTestNet] marks cookies built for the test network; they are set the same way.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
@Composable
fun WebViewWrapper(
    modifier: Modifier = Modifier,
    url: String,
    color: Color,
    onPageFinished: ((String) -> Unit)? = null,
    cookies: List<String> = emptyList(),
    javascriptInterface: Any? = null,
    javascriptName: String = "androidNativeInterface",
    statusBarPadding: Boolean = false,
    showProgressBar: Boolean = false,
    shouldReload: Boolean = false,
    onReloadFinished: () -> Unit = {},
    forceDisplayReload: Boolean = false,
    handlesExternalLinks: Boolean = false,
    isTestNet: Boolean = false,
    onWebViewCreated: (WebView) -> Unit = {},
    onLoadFailed: () -> Unit = {},
) {
    // Starts true so the bar can show before the first onPageStarted. The client's callbacks write
    // it, and the progress bar recomposes from it.
    var loading by remember { mutableStateOf(true) }
    // Lets the reload effect reach the view built in the factory; it stays null until the factory
    // runs.
    var webView by remember { mutableStateOf<WebView?>(null) }
    // Reruns only when shouldReload changes, so it must go back to false before another true can
    // trigger a reload. onReloadFinished fires right after reload is requested, not when the page
    // finishes loading.
    LaunchedEffect(shouldReload) {
        if (shouldReload) {
            webView?.reload()
            onReloadFinished()
        }
    }
    Box(if (statusBarPadding) modifier.statusBarsPadding() else modifier) {
        // The factory is not run again on recomposition, so later changes to url, cookies or the
        // JavaScript interface never reach an existing WebView.
        AndroidView(modifier = Modifier.fillMaxSize(), factory = { context ->
            CookieManager.getInstance().let { manager -> cookies.forEach { manager.setCookie(url, it) } }
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                javascriptInterface?.let { addJavascriptInterface(it, javascriptName) }
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(view: WebView, pageUrl: String?, favicon: Bitmap?) {
                        loading = true
                    }

                    override fun onPageFinished(view: WebView, pageUrl: String) {
                        loading = false
                        onPageFinished?.invoke(pageUrl)
                    }

                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        // Failures of subresources such as images are ignored; only a failed main
                        // page calls onLoadFailed.
                        if (request.isForMainFrame) onLoadFailed()
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        // Returning false lets the WebView load the link itself. With
                        // handlesExternalLinks on, any host that differs from the url's host,
                        // including a link with no host, goes to an external app instead.
                        if (!handlesExternalLinks || request.url.host == Uri.parse(url).host) return false
                        view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                        return true
                    }
                }
                loadUrl(url)
                webView = this
                onWebViewCreated(this)
            }
        })
        // forceDisplayReload shows the bar whatever showProgressBar or the loading state say.
        if ((showProgressBar && loading) || forceDisplayReload) {
            LinearProgressIndicator(Modifier.fillMaxWidth(), color = color)
        }
    }
}

/** Opens [url] in the app the system picks for it (the browser), outside this app. */
fun Context.openExternalUrl(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
