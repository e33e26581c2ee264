package com.brironex.BriroNex.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64
import com.brironex.BriroNex.R
import com.brironex.data.Customer
import com.brironex.server.NoInternetConnectionError
import com.brironex.server.UnknownServerError
import com.brironex.server.core.HttpResponse
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * Server addresses and error responses. Every server the app talks to (API, identity, content, CMS,
 * link expander, tracker) is reached under one base URL: the system property api_server_url, else
 * the string resource api_server_url.
 */
object ServerUtils {
    private var context: Context? = null

    @JvmStatic
    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    private fun requireContext() = checkNotNull(context) { "ServerUtils.initialize was not called" }

    @JvmStatic
    fun getApiServerUrl(): String =
        System.getProperty("api_server_url") ?: requireContext().getString(R.string.api_server_url)

    /** The card SDK's authorization: a client token (base64 JSON) whose configUrl is braintree_authorization under the API server. */
    @JvmStatic
    fun getBraintreeAuthorization(): String = Base64.encodeToString(JSONObject()
        .put("configUrl", getApiServerUrl() + requireContext().getString(R.string.braintree_authorization))
        .put("authorizationFingerprint", "app").toString().toByteArray(), Base64.NO_WRAP)

    @JvmStatic
    fun getPytixServerUrl() = getApiServerUrl()

    @JvmStatic
    fun getContentApiServerUrl() = getApiServerUrl()

    @JvmStatic
    val contentServiceUrl get() = getApiServerUrl()

    @JvmStatic
    val briroNexWebsiteUrl get() = getApiServerUrl()

    @JvmStatic
    val ttgTrackerUrl: String? get() = getApiServerUrl()

    /** Heroes of a location; a signed-in customer gets the customer's own selection. */
    @JvmStatic
    fun getHeroesApiServerUrl(locationId: Int, customer: Customer?) =
        getApiServerUrl() + "/views/v2/locations/" + locationId + "/heroes" + (if (customer != null) "/customers/" + customer.id else "")

    @JvmStatic
    fun isConnectedToInternet(): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** True when the server's minimum version (e.g. "2.300.0") is above this app's version. */
    @JvmStatic
    fun mustUpdateAppVersion(minVersion: String?): Boolean {
        val ctx = context ?: return false
        val current = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
        if (minVersion.isNullOrEmpty() || current.isNullOrEmpty()) return false
        val min = minVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val cur = current.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(min.size, cur.size)) {
            val diff = min.getOrElse(i) { 0 } - cur.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }

    @JvmStatic
    fun createConnectionError() = NoInternetConnectionError(
        requireContext().getString(R.string.error_view_internet_title),
        requireContext().getString(R.string.error_view_internet_message))

    @JvmStatic
    fun createUnknownServerError(responseCode: Int?) = UnknownServerError(responseCode,
        requireContext().getString(R.string.error_view_500_title),
        requireContext().getString(R.string.error_view_500_message))

    @JvmStatic
    fun createTimeoutResponse(headers: Map<String, List<String>>?) =
        HttpResponse(HttpURLConnection.HTTP_CLIENT_TIMEOUT, headers, "")
}
