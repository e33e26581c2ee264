/*
 * Clamps floats and ints into an inclusive range and rounds a float to the nearest half.
 */
package com.brironex.BriroNex.utils;

public class MathUtils {
    public static float clipValue(float value, float min, float max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    public static int clipValue(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    public static float roundValueToClosestHalf(float value) {
        // Double, add 0.5, truncate, halve: 1.3 gives 2.6 + 0.5 = 3.1, then 3, then 1.5.
        // Truncation goes toward zero, so negative inputs round differently.
        return (int)(value * 2 + 0.5f) / 2.0f;
    }
}
