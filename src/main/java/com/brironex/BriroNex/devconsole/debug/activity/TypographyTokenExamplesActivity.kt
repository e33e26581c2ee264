/*
 * Builds a scrollable debug screen that renders one text row per typography style so the styles
 * can be compared by eye. A fixed list pairs a displayed label with a style resource. onCreate
 * builds the view tree in code rather than from a layout: a vertical LinearLayout inside a
 * ScrollView, with one AppCompatTextView appended per list entry, in list order.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ActivityBase

class TypographyTokenExamplesActivity : ActivityBase() {
    /**
     * List order is the top-to-bottom order on screen. Each entry's first argument is only the
     * displayed text, and for headers it differs from the resource name (for example, "header1_md"
     * is shown for R.style.h1_md).
     */
    private val fonts = listOf(
        FontItem("body_primary_bold_medium", R.style.body_primary_bold_medium),
        FontItem("body_primary_bold_small", R.style.body_primary_bold_small),
        FontItem("body_primary_regular_medium", R.style.body_primary_regular_medium),
        FontItem("body_primary_regular_small", R.style.body_primary_regular_small),
        FontItem("body_secondary_bold_medium", R.style.body_secondary_bold_medium),
        FontItem("body_secondary_bold_small", R.style.body_secondary_bold_small),
        FontItem("body_secondary_regular_medium", R.style.body_secondary_regular_medium),
        FontItem("body_secondary_regular_small", R.style.body_secondary_regular_small),
        FontItem("body_tertiary_bold_medium", R.style.body_tertiary_bold_medium),
        FontItem("body_tertiary_bold_small", R.style.body_tertiary_bold_small),
        FontItem("body_tertiary_regular_medium", R.style.body_tertiary_regular_medium),
        FontItem("body_tertiary_regular_small", R.style.body_tertiary_regular_small),
        FontItem("button_pill_bold", R.style.button_pill_bold),
        FontItem("button_pill_regular", R.style.button_pill_regular),
        FontItem("button_primary", R.style.button_primary),
        FontItem("header1_md", R.style.h1_md),
        FontItem("header1_sm", R.style.h1_sm),
        FontItem("header2_md", R.style.h2_md),
        FontItem("header2_sm", R.style.h2_sm),
        FontItem("header3_md", R.style.h3_md),
        FontItem("header3_sm", R.style.h3_sm),
        FontItem("header4_md", R.style.h4_md),
        FontItem("header4_sm", R.style.h4_sm),
        FontItem("header5_md", R.style.h5_md),
        FontItem("header5_sm", R.style.h5_sm),
        FontItem("header6_md", R.style.h6_md),
        FontItem("header6_sm", R.style.h6_sm),
        FontItem("header7_md", R.style.h7_md),
        FontItem("header7_sm", R.style.h7_sm),
        FontItem("text_field_helper", R.style.text_field_helper),
        FontItem("text_field_input", R.style.text_field_input),
        FontItem("text_field_label", R.style.text_field_label),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A ScrollView may hold only one direct child, so every row goes into the single
        // LinearLayout and the ScrollView scrolls the whole column.
        ScrollView(this).also { scrollView ->
            LinearLayout(this).also { linearLayout ->
                linearLayout.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                linearLayout.orientation = LinearLayout.VERTICAL
                // The column gets an explicit white background so each style's text color is seen
                // against one fixed color.
                linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                scrollView.addView(linearLayout)

                fonts.forEach { font ->
                    AppCompatTextView(this, null, font.style).also { textView ->
                        textView.text = font.name
                        // This applies the style's text appearance attributes, such as size, color
                        // and font, to the view after its label text is set.
                        textView.setTextAppearance(font.style)
                        linearLayout.addView(textView)
                    }
                }
            }

            // The content view is set only once the whole tree, with every row, has been built.
            setContentView(scrollView)
        }
    }

    companion object
}
