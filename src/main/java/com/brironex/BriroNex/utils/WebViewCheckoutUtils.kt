package com.brironex.BriroNex.utils

import android.net.Uri
import com.brironex.data.oauth.AccessToken
import org.json.JSONObject

/** Cookies that hand the signed-in customer and the app's flags to the web pages it opens. */
object WebViewCheckoutUtils {
    @JvmStatic
    fun getAuthJson(accessToken: AccessToken?, refreshToken: String?): JSONObject = JSONObject().apply {
        put("accessToken", accessToken?.value)
        put("validUntil", accessToken?.validUntil)
        put("refreshToken", refreshToken)
    }

    /** One "name=value; domain=host" string per cookie for url's host. */
    @JvmStatic
    fun getCookies(
        url: String,
        authJson: String?,
        isNativeApp: Boolean = false,
        isTestNet: Boolean = false,
        isCheckout: Boolean = true,
        checkoutTrafficSample: Boolean = false,
    ): List<String> {
        val domain = "; domain=" + Uri.parse(url).host
        return listOfNotNull(
            authJson?.let { "userLogin=" + Uri.encode(it) },
            "isNativeApp=true".takeIf { isNativeApp },
            "isTestNet=true".takeIf { isTestNet },
            "isCheckout=true".takeIf { isCheckout },
            "checkoutTrafficSample=true".takeIf { checkoutTrafficSample },
        ).map { it + domain }
    }
}
