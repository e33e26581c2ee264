/*
 * Turns a colour string into an Android colour int. It adds a leading hash when one is missing, so
 * ff0000 becomes #ff0000, and it returns the fallback when parsing throws
 * IllegalArgumentException.
 */
package com.brironex.data.utils;

import android.graphics.Color;

public class ColorUtils {
    public static int parseColor(String color, int fallbackColor) {
        color = addHexHashIfNeeded(color);
        int result;
        try {
            result = Color.parseColor(color);
        }
        catch (IllegalArgumentException ignore) {
            result = fallbackColor;
        }
        return result;
    }

    private static String addHexHashIfNeeded(String color) {
        if (color != null && !color.startsWith("#"))
            color = "#" + color;
        return color;
    }
}
