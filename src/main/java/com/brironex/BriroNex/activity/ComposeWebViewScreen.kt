/*
 * Draws a full-size column on the theme background, kept clear of the status bar, with a back icon
 * button above a WebViewWrapper that fills the remaining space and shows a progress bar while
 * loading.
 */
package com.brironex.BriroNex.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brironex.ui.compose.components.WebViewWrapper

/** [url] in a web view, logged in through [cookies] when given, under a back button. */
@Composable
fun ComposeWebViewScreen(url: String, cookies: List<String>?, onBackPressed: () -> Unit) {
    Column(Modifier.fillMaxSize().background(MaterialTheme.colors.background).statusBarsPadding()) {
        IconButton(onClick = onBackPressed) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = MaterialTheme.colors.onBackground)
        }
        // A null cookie list becomes empty, so callers that pass no cookies, such as the category
        // page, load the page without a session.
        WebViewWrapper(
            modifier = Modifier.fillMaxSize(),
            url = url,
            color = MaterialTheme.colors.primary,
            cookies = cookies.orEmpty(),
            showProgressBar = true,
        )
    }
}
