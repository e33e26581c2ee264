/*
 * Shows a scrolling list of named color and gradient swatches built from Android color resources.
 * Content builds a fixed list of DesignTokenObject entries and passes it to ColorAndGradientList.
 * That list draws each entry with ColorItem for a single color or GradientItem for a two-color
 * pair. Each swatch is an 80 by 40 dp box with a 1 dp black border, placed next to its label.
 * Colors are read through colorResource during composition, so they follow the current resource
 * configuration.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.compose.foundation.ScrollableState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R

class ColorTokensExamplesActivity : BaseActivity() {

    /**
     * Sealed, so the list renderer has exactly two kinds to branch on; name is the label printed
     * next to each swatch.
     */
    internal sealed class DesignTokenObject {
        abstract val name: String

        class ColorObject(override val name: String, @ColorRes val colorItemRes: Int) : DesignTokenObject()

        class GradientObject(override val name: String, @ColorRes val startColor: Int, @ColorRes val endColor: Int) : DesignTokenObject()
    }

    companion object {

        /**
         * The context may be null, and the Intent only targets this activity without adding any
         * extras.
         */
        fun newIntent(context: Context?) = Intent(context, ColorTokensExamplesActivity::class.java)
    }

    /**
     * Supplies BriroNexTheme as the theme around the content passed in.
     */
    @Composable
    override fun DesignSystemTheme(content: @Composable () -> Unit) {
        BriroNexTheme(content = content)
    }

    @Composable
    override fun Content(scrollableState: ScrollableState, resources: Resources) {
        // The order here is the display order. The labels are free text and need not match the
        // resource names; for example, call-to-action-secondary maps to cta_secondary. Both
        // gradients share gold_d, as the end of the first and the start of the second.
        val items = listOf(
            DesignTokenObject.ColorObject("white", R.color.white),
            DesignTokenObject.ColorObject("primary-1", R.color.primary_1),
            DesignTokenObject.ColorObject("primary-2", R.color.primary_2),
            DesignTokenObject.ColorObject("secondary-1", R.color.secondary_1),
            DesignTokenObject.ColorObject("alert", R.color.alert),
            DesignTokenObject.ColorObject("success", R.color.success),
            DesignTokenObject.ColorObject("call-to-action-secondary", R.color.cta_secondary),
            DesignTokenObject.ColorObject("grey-1", R.color.grey_1),
            DesignTokenObject.ColorObject("grey-2", R.color.grey_2),
            DesignTokenObject.ColorObject("grey-3", R.color.grey_3),
            DesignTokenObject.ColorObject("grey-4", R.color.grey_4),
            DesignTokenObject.ColorObject("grey-5", R.color.grey_5),
            DesignTokenObject.ColorObject("grey-6", R.color.grey_6),
            DesignTokenObject.ColorObject("grey-7", R.color.grey_7),
            DesignTokenObject.ColorObject("grey-8", R.color.grey_8),
            DesignTokenObject.ColorObject("grey-9", R.color.grey_9),
            DesignTokenObject.GradientObject("gradient-1", R.color.gold, R.color.gold_d),
            DesignTokenObject.GradientObject("gradient-2", R.color.gold_d, R.color.gradient2_end),
        )

        // The 24 dp padding goes around the whole list, on top of the 16 dp each row adds on every
        // side.
        ColorAndGradientList(items, PaddingValues(24.dp))
    }
}

@Composable
private fun ColorAndGradientList(items: List<ColorTokensExamplesActivity.DesignTokenObject>, paddingValues: PaddingValues) {
    LazyColumn(
        contentPadding = paddingValues,
        verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Items are not given keys, so they are tracked by position; a new DesignTokenObject
        // subtype needs its own branch here to be drawn.
        items(items) { item ->
            when (item) {
                is ColorTokensExamplesActivity.DesignTokenObject.ColorObject -> ColorItem(item.name, item.colorItemRes)
                is ColorTokensExamplesActivity.DesignTokenObject.GradientObject -> GradientItem(item.name, item.startColor, item.endColor)
            }
        }
    }
}

@Composable
private fun GradientItem(name: String, @ColorRes startColor: Int, @ColorRes endColor: Int) {
    Row(modifier = Modifier
        .padding(16.dp)
        .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.Bottom) {
        // linearGradient with no offsets runs from the box's top-left corner to its bottom-right,
        // so startColor appears top-left and endColor bottom-right.
        Box(modifier = Modifier
            .size(80.dp, 40.dp)
            .clip(RectangleShape)
            .background(brush =
                Brush.linearGradient(
                    listOf(colorResource(startColor),
                        colorResource(endColor))
                ))
            .border(1.dp, colorResource(id = R.color.black)))
        Text(name)
    }
}

/**
 * Uses the same layout as GradientItem, with a solid background instead of a brush, so both kinds
 * line up. Alignment.Bottom sets the label's bottom level with the swatch's bottom edge.
 */
@Composable
private fun ColorItem(name: String, @ColorRes colorItemRes: Int) {
    Row(modifier = Modifier
        .padding(16.dp)
        .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.Bottom) {
        Box(modifier = Modifier
            .size(80.dp, 40.dp)
            .clip(RectangleShape)
            .background(colorResource(id = colorItemRes))
            .border(1.dp, colorResource(id = R.color.black)))
        Text(name)
    }
}
