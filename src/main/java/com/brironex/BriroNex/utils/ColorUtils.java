/*
 * Builds a square-cornered top-to-bottom gradient from a color to a darker shade of itself,
 * keeping hue and saturation.
 */
package com.brironex.BriroNex.utils;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

public class ColorUtils {
    public static GradientDrawable getThemeGradientForColor(@ColorInt int color) {
        float[] hslColor = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hslColor);
        // Scales HSL lightness to 70 percent, so 0.5 becomes 0.35, while black stays black.
        hslColor[2] = 0.7f * hslColor[2];
        int darkerColor = androidx.core.graphics.ColorUtils.HSLToColor(hslColor);
        final GradientDrawable gradientDrawable =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, darkerColor});
        gradientDrawable.setCornerRadius(0f);
        return gradientDrawable;
    }
}
