package com.brironex.BriroNex.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {
    @JvmStatic
    fun showShortSnackbar(view: View, text: String) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
    }

    /** A snackbar that stays until its action is tapped or it is swiped away. */
    @JvmStatic
    fun showIndefiniteSnackbar(context: Context, view: View, text: String, actionText: String, action: View.OnClickListener) {
        Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE).setAction(actionText, action).show()
    }

    /** A short snackbar over the activity's content, with an optional icon before the text. */
    @JvmStatic
    fun showSnackBar(activity: Activity, text: String, @DrawableRes iconId: Int?, @DrawableRes backgroundId: Int) {
        val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
        snackbar.view.background = ContextCompat.getDrawable(activity, backgroundId)
        if (iconId != null) {
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0)
        }
        snackbar.show()
    }
}
