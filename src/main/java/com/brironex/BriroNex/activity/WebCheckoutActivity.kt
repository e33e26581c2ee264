package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.Modifier
import com.brironex.BriroNex.constants.UrlConstants
import com.brironex.BriroNex.extensions.showErrorMessage
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.utils.WebViewCheckoutUtils
import com.brironex.ui.compose.components.WebViewWrapper
import com.brironex.ui.compose.theme.KondoTheme

/** Checkout of the current hold on the website, signed in through the auth cookie. */
class WebCheckoutActivity : ActivityBase() {
    companion object {
        @JvmStatic
        fun newInstance(context: Context): Intent = Intent(context, WebCheckoutActivity::class.java)
    }

    /** Methods called from the checkout page's JavaScript (off the main thread). */
    @Suppress("UNUSED")
    inner class CheckoutJavascriptInterface {
        @JavascriptInterface
        fun checkoutCompleted(orderId: Int) = runOnUiThread {
            startActivity(OrderConfirmationActivity.newInstance(this@WebCheckoutActivity, orderId, isPostPurchase = true))
            finish()
        }

        @JavascriptInterface
        fun closeCheckout() = runOnUiThread { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val hold = HoldManager.getInstance().hold
        val userManager = UserManager.getInstance()
        if (hold == null) {
            showErrorMessage { _, _ -> finish() }
            return
        }
        val url = UrlConstants.getCheckoutUrl(hold.id)
        val authJson = WebViewCheckoutUtils.getAuthJson(userManager.accessToken, userManager.refreshToken).toString()
        val cookies = WebViewCheckoutUtils.getCookies(url = url, authJson = authJson, isNativeApp = true)
        val jsInterface = CheckoutJavascriptInterface()
        setContent {
            KondoTheme {
                WebViewWrapper(
                    modifier = Modifier.fillMaxSize(),
                    url = url,
                    color = MaterialTheme.colors.primary,
                    cookies = cookies,
                    javascriptInterface = jsInterface,
                    statusBarPadding = true,
                    showProgressBar = true,
                )
            }
        }
    }
}
