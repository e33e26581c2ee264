/*
 * Shows the dialog explaining best-available ticket selection, whose body text contains a phrase
 * that calls onClickSupportLink when tapped.
 */
package com.brironex.ui.view.dialogs

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.brironex.BriroNex.R
import com.brironex.ui.view.FontTextView
import com.brironex.ui.view.setClickableText

class BestAvailableDialog(
    private val message: String?,
    context: Context,
    private val onClickSupportLink: () -> Unit,
) : KondoDialogBase(
    context,
    R.layout.dialog_best_available,
    context.getString(R.string.ticket_selection_best_available_header),
) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null message replaces the default body string and gets a newline appended, so
        // "Sold out" becomes "Sold out\n" and an empty message becomes "\n". Only a null message
        // falls back to the default body.
        findViewById<FontTextView>(R.id.main_body_text).setClickableText(
            fullText =  message?.let { "$it\n" } ?: context.getString(R.string.ticket_selection_best_available_body),
            clickableText = context.getString(R.string.ticket_selection_best_available_body_clickable_text),
            shouldUnderline = true,
            clickableColor = Color.BLACK,
            clickableTypeface = null,
            onClickListener = onClickSupportLink
        )
    }
}
