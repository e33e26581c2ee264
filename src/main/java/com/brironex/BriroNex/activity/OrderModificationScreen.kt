/*
 * Fills the screen with a WebViewWrapper that loads url in the theme's primary color, pads it
 * below the status bar, shows a progress bar, and passes the cookies and the JavaScript interface
 * object straight through.
 */
package com.brironex.BriroNex.activity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brironex.ui.compose.components.WebViewWrapper

/** The website's order modification page, logged in through [cookies], talking back through [onJSInteractionListener]. */
@Composable
fun OrderModificationScreen(url: String, cookies: List<String>, onJSInteractionListener: Any) {
    WebViewWrapper(
        modifier = Modifier.fillMaxSize(),
        url = url,
        color = MaterialTheme.colors.primary,
        cookies = cookies,
        javascriptInterface = onJSInteractionListener,
        statusBarPadding = true,
        showProgressBar = true,
    )
}
