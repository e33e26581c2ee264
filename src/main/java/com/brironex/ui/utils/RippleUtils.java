package com.brironex.ui.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

public class RippleUtils {
    private static final int RIPPLE_COLOR = 0x33000000;

    /** A ripple of the given colour (for RippleDrawable's colour list). */
    public static ColorStateList getPressedState(int pressedColor) {
        return ColorStateList.valueOf(pressedColor);
    }

    /** A solid background of the given colour that ripples when pressed. */
    public static Drawable getRippleDrawble(int backgroundColor) {
        return new RippleDrawable(getPressedState(RIPPLE_COLOR), new ColorDrawable(backgroundColor), new ColorDrawable(Color.WHITE));
    }
}
