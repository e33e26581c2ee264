/*
 * Shows an error dialog on the activity, choosing its title and message each through a chain of
 * fallbacks.
 */
package com.brironex.BriroNex.extensions

import android.app.Activity
import android.content.DialogInterface

import com.brironex.BriroNex.R
import com.brironex.server.ServerResponse
import com.brironex.ui.utils.DialogUtils

fun Activity.showErrorMessage(
    response: ServerResponse? = null,
    title: String? = null,
    message: String? = null,
    listener: DialogInterface.OnClickListener? = null
) {
    // Each text prefers the response field, then the argument, then a string resource, so a null
    // response with no title shows the generic error title.
    DialogUtils.showMessage(
        this,
        response?.errorTitle ?: title ?: getString(R.string.cross_app_error),
        response?.errorMessage ?: message ?: getString(R.string.cross_app_error_unknown),
        listener
    )
}
