/*
 * Shows a given URL in a Compose web view screen, with an optional dark theme and optional auth
 * cookies. The system back callback and the screen's own back action both set RESULT_OK and
 * finish, so callers always receive success when it closes. The cookies are computed once in
 * onCreate and then remembered in composition.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.utils.WebViewCheckoutUtils
import com.brironex.ui.compose.theme.KondoTheme

class ComposeWebViewActivity : ActivityBase() {
    companion object {
        fun newIntent(
            context: Context,
            url: String,
            darkTheme: Boolean = false,
            shouldUseCookies: Boolean = false,
        ): Intent {
            return Intent(context, ComposeWebViewActivity::class.java).apply {
                putExtra("url", url)
                putExtra("darkTheme", darkTheme)
                putExtra("shouldUseCookies", shouldUseCookies)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content lay out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Set the result to indicate success when back is pressed
                    setResult(RESULT_OK)
                    finish()
                }
            },
        )

        // A missing "url" extra becomes an empty string.
        val url = intent.getStringExtra("url").orEmpty()
        val isDarkTheme = intent.getBooleanExtra("darkTheme", false)
        val shouldUseCookies = intent.getBooleanExtra("shouldUseCookies", false)

        // Cookies are built only when requested. Even then, getCookies returns null if no user is
        // logged in.
        val cookies = if (shouldUseCookies) getCookies(url) else emptyList()

        setContent {
            KondoTheme(darkTheme = isDarkTheme) {
                // remember keeps the first url and cookies values across recompositions of this
                // content.
                val rememberedUrl = remember { url }
                val rememberedCookies = remember { cookies }
                ComposeWebViewScreen(
                    url = rememberedUrl,
                    cookies = rememberedCookies,
                    onBackPressed = {
                        // Set the result to indicate success when back is pressed
                        setResult(RESULT_OK)
                        finish()
                    },
                )
            }
        }
    }

    /**
     * For a logged-in user, builds the auth JSON from the access and refresh tokens and turns it
     * into cookies for the URL. Otherwise it returns null.
     */
    fun getCookies(url: String): List<String>? {
        val userManager = UserManager.getInstance()
        if (userManager.isLoggedIn) {
            val authJson =
                WebViewCheckoutUtils.getAuthJson(
                    userManager.accessToken,
                    userManager.refreshToken,
                ).toString()

            return WebViewCheckoutUtils.getCookies(
                url = url,
                authJson = authJson,
                isNativeApp = true,
            )
        }
        return null
    }
}
