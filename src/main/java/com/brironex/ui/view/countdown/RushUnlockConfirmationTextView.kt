package com.brironex.ui.view.countdown

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.brironex.BriroNex.R

/** The "rush unlocked" line shown over the ticket selection right after an unlock. */
class RushUnlockConfirmationTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        setText(R.string.rush_unlocked_text)
    }
}
