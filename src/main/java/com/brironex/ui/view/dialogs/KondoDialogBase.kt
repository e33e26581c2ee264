package com.brironex.ui.view.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.brironex.BriroNex.R

/** A dialog with a title above the given layout, which is inflated at once so subclasses can find its views. */
open class KondoDialogBase(context: Context, @LayoutRes layoutRes: Int, title: String) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_kondo_base)
        findViewById<TextView>(R.id.title).text = title
        LayoutInflater.from(context).inflate(layoutRes, findViewById<FrameLayout>(R.id.container))
    }

    /** Keeps 16dp between the dialog and the sides of the screen. */
    fun addSideMargins() {
        val margin = (16 * context.resources.displayMetrics.density).toInt()
        window?.decorView?.setPadding(margin, 0, margin, 0)
    }
}
