/*
 * Renders rows of icon and label inside a LinearLayout, rebuilding every child on each configure
 * call. Each Item becomes a private ButtonListItemView inflated from a layout, with the item's
 * click action attached to the whole row. One-pixel divider views go between rows, and optionally
 * at the top and bottom.
 */
package com.brironex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.px

class ButtonListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * removeAllViews runs first, so a repeated call replaces the old rows and dividers instead of
     * adding to them. An empty list leaves only the outer dividers that were asked for.
     */
    fun configure(items: List<Item>, withTopDivider: Boolean = false, withBottomDivider: Boolean = false) {
        removeAllViews()

        if (withTopDivider) {
            addDivider()
        }

        items.forEachIndexed { index, item ->
            val group = ButtonListItemView(context, item)
            addView(group)
            group.setOnClickListener { item.onClickAction() }
            // Dividers go only between rows: with three items, indices 0 and 1 get a divider after
            // them and index 2, the lastIndex, does not.
            if (index < items.lastIndex) {
                addDivider()
            }
        }

        if (withBottomDivider) {
            addDivider()
        }
    }

    private fun addDivider() {
        val view = View(context)
        view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.blueberry_10))
        addView(view)

        // The cast works because addView without params gives the child LinearLayout's default
        // LayoutParams. Reassigning the changed params makes the view ask for a new layout.
        val params = view.layoutParams as LinearLayout.LayoutParams
        params.height = 1.px
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        // Only the side margins change; the existing top and bottom margins are kept.
        params.setMargins(12.px, params.topMargin, 12.px, params.bottomMargin)
        view.layoutParams = params
    }

    /**
     * Resource ids for the row's icon and label, plus the action run when the row is tapped.
     */
    data class Item(@DrawableRes val iconRes: Int, @StringRes val labelRes: Int, val onClickAction: () -> Unit)

    private class ButtonListItemView(context: Context, item: Item) : ConstraintLayout(context) {
        init {
            View.inflate(context, R.layout.view_button_list_item, this)

            findViewById<ImageView>(R.id.icon_view).setImageDrawable(ContextCompat.getDrawable(context, item.iconRes))
            findViewById<FontTextView>(R.id.label_view).setText(item.labelRes)
        }
    }
}
