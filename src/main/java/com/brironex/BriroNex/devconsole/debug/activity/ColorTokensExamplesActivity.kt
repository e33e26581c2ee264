/*
 * Shows a scrollable debug catalogue of color and gradient resources, each drawn as a swatch
 * beside its label. The activity fills its token list once during construction, and onCreate hands
 * that list to a Compose screen inside the app theme. ColorAndGradientList turns each entry into
 * one row, picking ColorItem or GradientItem by the entry's subclass. Both row builders resolve
 * resource IDs into colors only when they compose, so the list itself holds only names and integer
 * resource IDs. The list is never changed after init, so it can be shared with the UI without
 * copying.
 */
package com.brironex.BriroNex.devconsole.debug.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import com.brironex.BriroNex.R
import com.brironex.ui.compose.theme.KondoTheme
import android.content.Context
import android.content.Intent
import androidx.annotation.ColorRes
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

/**
 * A debug screen that is reached through newIntent. It has no inputs, so every instance shows the
 * same fixed catalogue.
 */
class ColorTokensExamplesActivity : AppCompatActivity() {

    /**
     * Each activity instance builds its own list, and init fills it before onCreate can run.
     * Insertion order is display order, because the LazyColumn walks the list from index 0.
     */
    val list = ArrayList<DesignTokenObject>()

    /**
     * A sealed hierarchy, so the when in ColorAndGradientList stays exhaustive without an else
     * branch. Adding a third subclass will not compile until that when gains a matching branch.
     * The name is only the label shown in the row; it is not used to look anything up.
     */
    sealed class DesignTokenObject(
        val name: String
    ) {
        // startColor and endColor are color resource IDs, not ARGB values. GradientItem passes
        // them to colorResource, so a raw color int here would be read as an ID.
        class GradientObject(name: String, val startColor: Int, val endColor: Int) :
            DesignTokenObject(name)

        // colorItemRes is a color resource ID that ColorItem resolves with colorResource when the
        // row composes.
        class ColorObject(name: String, val colorItemRes: Int) : DesignTokenObject(name)
    }

    companion object {

        /**
         * A caller opens the screen by starting this intent. The context is only forwarded to the
         * Intent constructor.
         */
        fun newIntent(context: Context?) = Intent(context, ColorTokensExamplesActivity::class.java)
    }

    /**
     * Runs as part of construction, so the list is complete before onCreate reads it. Each label
     * is typed by hand next to its R.color reference, and nothing ties the two together. Renaming
     * a resource therefore means updating both the string and the reference.
     */
    init {
        // Each ramp is in string order, not numeric order. For example, "core_basic_100" sits
        // between "core_basic_10" and "core_basic_20", so on screen 100 appears third rather than
        // last.
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_0",
                R.color.core_basic_0
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_10",
                R.color.core_basic_10
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_100",
                R.color.core_basic_100
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_20",
                R.color.core_basic_20
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_30",
                R.color.core_basic_30
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_40",
                R.color.core_basic_40
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_50",
                R.color.core_basic_50
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_60",
                R.color.core_basic_60
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_70",
                R.color.core_basic_70
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_80",
                R.color.core_basic_80
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_basic_90",
                R.color.core_basic_90
            )
        )
        // Like the basic ramp, this one is ordered 10, 100, 20 through 90. Other colors follow the
        // same layout, so a new step should be placed where string sorting would put it.
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_10",
                R.color.core_blue_10
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_100",
                R.color.core_blue_100
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_20",
                R.color.core_blue_20
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_30",
                R.color.core_blue_30
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_40",
                R.color.core_blue_40
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_50",
                R.color.core_blue_50
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_60",
                R.color.core_blue_60
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_70",
                R.color.core_blue_70
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_80",
                R.color.core_blue_80
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_blue_90",
                R.color.core_blue_90
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_10",
                R.color.core_green_10
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_100", R.color.core_green_100
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_20",
                R.color.core_green_20
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_30",
                R.color.core_green_30
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_40",
                R.color.core_green_40
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_50",
                R.color.core_green_50
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_60",
                R.color.core_green_60
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_70",
                R.color.core_green_70
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_80",
                R.color.core_green_80
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_green_90",
                R.color.core_green_90
            )
        )
        // These five entries come in 30, 50 and 80 steps rather than a full ramp, and only 30 and
        // 50 have both a black and a white entry. Each one is drawn over the black border in the
        // same way as any other color.
        list.add(
            DesignTokenObject.ColorObject(
                "core_opacity_30_black",
                R.color.core_opacity_30_black
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_opacity_30_white",
                R.color.core_opacity_30_white
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_opacity_50_black",
                R.color.core_opacity_50_black
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_opacity_50_white",
                R.color.core_opacity_50_white
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_opacity_80_black",
                R.color.core_opacity_80_black
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_10",
                R.color.core_orange_10
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_100",
                R.color.core_orange_100
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_20",
                R.color.core_orange_20
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_30",
                R.color.core_orange_30
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_40",
                R.color.core_orange_40
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_50",
                R.color.core_orange_50
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_60",
                R.color.core_orange_60
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_70",
                R.color.core_orange_70
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_80",
                R.color.core_orange_80
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_orange_90",
                R.color.core_orange_90
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_10",
                R.color.core_purple_10
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_100",
                R.color.core_purple_100
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_20",
                R.color.core_purple_20
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_30",
                R.color.core_purple_30
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_40",
                R.color.core_purple_40
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_50",
                R.color.core_purple_50
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_60",
                R.color.core_purple_60
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_70",
                R.color.core_purple_70
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_80",
                R.color.core_purple_80
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_purple_90",
                R.color.core_purple_90
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_10",
                R.color.core_red_10
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_100",
                R.color.core_red_100
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_20",
                R.color.core_red_20
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_30",
                R.color.core_red_30
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_40",
                R.color.core_red_40
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_50",
                R.color.core_red_50
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_60",
                R.color.core_red_60
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_70",
                R.color.core_red_70
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_80",
                R.color.core_red_80
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_red_90",
                R.color.core_red_90
            )
        )
        // These entries are listed alphabetically by suffix, as the names show, rather than
        // grouped by any ramp.
        list.add(
            DesignTokenObject.ColorObject(
                "core_seat_map_available",
                R.color.core_seat_map_available
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_seat_map_chart_bg",
                R.color.core_seat_map_chart_bg
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_seat_map_hover",
                R.color.core_seat_map_hover
            )
        )
        list.add(
            DesignTokenObject.ColorObject(
                "core_seat_map_selected",
                R.color.core_seat_map_selected
            )
        )
        // Mixing a named first argument with a positional second one compiles only because name
        // stays in its declared first position. Moving the named argument elsewhere would break
        // the positional one after it.
        list.add(
            DesignTokenObject.ColorObject(
                name = "core_seat_map_unavailable",
                R.color.core_seat_map_unavailable
            )
        )
        // From here on, each GradientObject pairs a start and an end color resource. GradientItem
        // draws it as a two-stop linear gradient in that order, so swapping the two arguments
        // reverses the swatch.
        list.add(
            DesignTokenObject.GradientObject(
                "core_gradient_candyapple",
                R.color.core_gradient_candyapple_start_color,
                R.color.core_gradient_candyapple_end_color
            )
        )
        list.add(
            DesignTokenObject.GradientObject(
                "core_gradient_dragonfruit",
                R.color.core_gradient_dragonfruit_start_color,
                R.color.core_gradient_dragonfruit_end_color
            )
        )
        list.add(
            DesignTokenObject.GradientObject(
                "core_gradient_grape",
                R.color.core_gradient_grape_start_color,
                R.color.core_gradient_grape_end_color
            )
        )
        list.add(
            DesignTokenObject.GradientObject(
                "core_gradient_midnight",
                R.color.core_gradient_midnight_start_color,
                R.color.core_gradient_midnight_end_color
            )
        )
        list.add(
            DesignTokenObject.GradientObject(
                "core_gradient_raspberry",
                R.color.core_gradient_raspberry_start_color,
                R.color.core_gradient_raspberry_end_color
            )
        )
        list.add(
            DesignTokenObject.GradientObject(
                "core_gradient_sky",
                R.color.core_gradient_sky_start_color,
                R.color.core_gradient_sky_end_color
            )
        )
        list.add(
            DesignTokenObject.GradientObject(
                "core_gradient_tangerine",
                R.color.core_gradient_tangerine_start_color,
                R.color.core_gradient_tangerine_end_color
            )
        )
        // addAll appends these 18 entries after the core gradients, so they are shown last, in
        // this order. Here the labels use hyphens and can differ from the resource name, e.g.
        // "call-to-action-secondary" is shown for R.color.cta_secondary. The entry "gradient-2"
        // starts at gold_d, which is also where "gradient-1" ends.
        list.addAll(listOf(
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
        ))
    }

    /**
     * Builds the whole screen in Compose; no XML layout is inflated. KondoTheme wraps the
     * Scaffold, so the theme's values apply to the top bar and to every row text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            KondoTheme {
                // The Scaffold's paddingValues are passed down as the list's contentPadding.
                // Without them, the first rows would be drawn under the top bar.
                Scaffold(
                    topBar = {
                        TopAppBar(title = { Text(text = "Color tokens") })
                    }
                ) { paddingValues ->
                    ColorAndGradientList(items = list, paddingValues)
                }
            }
        }
    }
}

/**
 * Lays out the tokens lazily, so only rows near the viewport are composed and resolve their
 * colors. The items call gets no key, so rows are identified by position, which is enough for a
 * list that never changes.
 */
@Composable
private fun ColorAndGradientList(items: List<ColorTokensExamplesActivity.DesignTokenObject>, paddingValues: PaddingValues) {
    // The 10dp spacing is added to each row's own 16dp padding. The swatches of neighbouring rows
    // end up 16 + 10 + 16 = 42dp apart vertically.
    LazyColumn(
        contentPadding = paddingValues,
        verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Smart casts inside the when let each branch read its own subclass fields without an
        // explicit cast.
        items(items) { item ->
            when (item) {
                is ColorTokensExamplesActivity.DesignTokenObject.ColorObject -> ColorItem(item.name, item.colorItemRes)
                is ColorTokensExamplesActivity.DesignTokenObject.GradientObject -> GradientItem(item.name, item.startColor, item.endColor)
            }
        }
    }
}

/**
 * Draws one gradient token. It uses the same layout as ColorItem, but fills the box with a brush
 * instead of a solid color. With no offsets given, Brush.linearGradient runs from the box's
 * top-left to its bottom-right. Both colors are resolved through colorResource at composition, so
 * they follow the current configuration's resources.
 */
@Composable
private fun GradientItem(name: String, @ColorRes startColor: Int, @ColorRes endColor: Int) {
    Row(modifier = Modifier
        .padding(16.dp)
        .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.Bottom) {
        // The modifiers apply in order: size 80x40dp, clip, fill, then border. Because the border
        // comes last, the 1dp black outline is drawn over the fill and stays visible on dark
        // gradients.
        Box(modifier = Modifier
            .size(80.dp, 40.dp)
            .clip(RectangleShape)
            .background(brush =
                Brush.linearGradient(
                    listOf(colorResource(startColor),
                        colorResource(endColor))
                ))
            .border(1.dp, colorResource(id = R.color.black)))
        // The Row's Alignment.Bottom lines the label's baseline area up with the bottom edge of
        // the 40dp swatch rather than centring it.
        Text(name)
    }
}

/**
 * Draws one solid color token, with the same padding, spacing, swatch size and border as
 * GradientItem. A change to one row layout usually needs the same change in the other, so the two
 * kinds of entry stay lined up.
 */
@Composable
private fun ColorItem(name: String, @ColorRes colorItemRes: Int) {
    Row(modifier = Modifier
        .padding(16.dp)
        .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.Bottom) {
        // colorResource turns the resource ID into a Compose Color. An ID that is not a color
        // resource fails here, while the row is being composed.
        Box(modifier = Modifier
            .size(80.dp, 40.dp)
            .clip(RectangleShape)
            .background(colorResource(id = colorItemRes))
            .border(1.dp, colorResource(id = R.color.black)))
        Text(name)
    }
}
