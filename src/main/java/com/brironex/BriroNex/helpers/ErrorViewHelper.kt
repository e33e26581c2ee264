package com.brironex.BriroNex.helpers

import android.content.res.Resources
import com.brironex.BriroNex.R
import com.brironex.BriroNex.interfaces.ErrorShower
import com.brironex.server.ForceUpdateError
import com.brironex.server.NoInternetConnectionError
import com.brironex.server.ServerResponse
import com.brironex.server.UnknownServerError

object ErrorViewHelper {

    @JvmStatic
    fun showErrorScreen(errorShower: ErrorShower, res: Resources, errorResponse: ServerResponse, tryAgain: Runnable): Boolean {
        when {
            errorResponse.isServerError() || errorResponse is UnknownServerError -> show500Error(errorShower, res, tryAgain)
            errorResponse is NoInternetConnectionError -> showInternetError(errorShower, res, tryAgain)
            errorResponse is ForceUpdateError -> errorShower.showAppVersionError(errorResponse.isOSVersionError())
            else -> return false
        }

        return true
    }

    fun show500Error(errorShower: ErrorShower, res: Resources, tryAgain: Runnable) {
        val imageResId = R.drawable.ic_alert_triangle
        val title = res.getString(R.string.error_view_500_title)
        val message = res.getString(R.string.error_view_500_message)
        showError(errorShower, imageResId, title, message, tryAgain)
    }

    fun showInternetError(errorShower: ErrorShower, res: Resources, tryAgain: Runnable) {
        val imageResId = R.drawable.ic_wifi_slash
        val title = res.getString(R.string.error_view_internet_title)
        val message = res.getString(R.string.error_view_internet_message)
        showError(errorShower, imageResId, title, message, tryAgain)
    }

    fun showError(errorShower: ErrorShower, imageResId: Int, title: String, message: String, tryAgain: Runnable) {
        errorShower.showError(imageResId, title, message, tryAgain)
    }
}
