/*
 * Hosts a web page where the user changes an existing order, then tells the caller whether the
 * order must be reloaded. onCreate reads the order id and optional action from the launch intent
 * and checks the stored tokens. It then builds the page URL and auth cookies and shows the Compose
 * screen with a JavaScript bridge. Every exit (page completion, page close or the back button)
 * goes through closeAndReturn, which sets the activity result and finishes.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.brironex.BriroNex.constants.UrlConstants
import com.brironex.BriroNex.extensions.showErrorMessage
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.utils.WebViewCheckoutUtils
import com.brironex.data.OrderActionType
import com.brironex.data.oauth.AccessToken
import com.brironex.ui.compose.theme.KondoTheme

class OrderModificationActivity: ActivityBase() {
    companion object {
        /**
         * The action's value is stored under selectedAction only when one is given; onCreate reads
         * a missing extra as null.
         */
        fun newIntent(context: Context, orderId: Int, selectedAction: OrderActionType? = null): Intent {
            val intent = Intent(context, OrderModificationActivity::class.java)
            intent.putExtra("orderId", orderId)
            selectedAction?.let { intent.putExtra("selectedAction", it.value) }
            return intent
        }
    }

    /**
     * -1 marks a missing order id, and onCreate stops with an error when it sees it.
     */
    private var orderId: Int = -1
    private var selectedAction: Int? = null
    private val userManager = UserManager.getInstance()

    /**
     * Methods called from the modification page's JavaScript.
     */
    @Suppress("UNUSED")
    inner class OrderModificationJavascriptInterface() {
        @JavascriptInterface
        fun modificationActionCompleted() {
            // JavaScript interface methods are called off the main thread, so setting the result
            // and finishing are posted to the UI thread.
            runOnUiThread {
                closeAndReturn(shouldReloadOrder = true)
            }
        }

        @JavascriptInterface
        fun closeOrderModification() {
            runOnUiThread {
                closeAndReturn(shouldReloadOrder = false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = this.intent.getIntExtra("orderId", -1)
        // An absent extra reads as -1, which becomes null, so the modification URL is built
        // without a selected action.
        selectedAction = intent.getIntExtra("selectedAction", -1).takeIf { it != -1 }
        val userAccessToken = userManager.accessToken
        val userRefreshToken = userManager.refreshToken
        // Without an order id, an access token and a refresh token the page cannot be
        // authenticated. An error is shown instead, and its callback finishes the activity.
        if (orderId == -1 || userAccessToken == null || userRefreshToken == null) {
            showErrorMessage { _, _ ->  finish() }
            return
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(
                    true // default to enabled
                ) {
                    override fun handleOnBackPressed() {
                        closeAndReturn()
                    }
                }
            )
            configureWebViewAndLoadModification(userAccessToken, userRefreshToken, orderId)
        }
    }

    private fun configureWebViewAndLoadModification(accessToken: AccessToken, refreshToken: String, orderId: Int) {
        val url = UrlConstants.getOrderModificationUrl(orderId, selectedModificationAction = selectedAction)
        val userLoginCookie = WebViewCheckoutUtils.getAuthJson(accessToken, refreshToken).toString()
        val cookies = WebViewCheckoutUtils.getCookies(url = url, authJson = userLoginCookie, checkoutTrafficSample = true)
        val onJSInteractionListener = OrderModificationJavascriptInterface()
        setContent {
            KondoTheme {
                OrderModificationScreen(
                    url = url,
                    cookies = cookies,
                    onJSInteractionListener = onJSInteractionListener
                )
            }
        }
    }

    private fun closeAndReturn(shouldReloadOrder: Boolean = false) {
        val intent = Intent()
        intent.putExtra("shouldReloadOrder", shouldReloadOrder)
        // RESULT_OK tells the caller to reload the order. Back presses and page closes return
        // RESULT_CANCELED, with shouldReloadOrder set to false.
        val resultCode = if (shouldReloadOrder) RESULT_OK else RESULT_CANCELED
        setResult(resultCode, intent)
        finish()
    }
}
