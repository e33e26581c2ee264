/*
 * Loads fonts from app assets and caches each typeface by its Font's integer value. getTypeface
 * checks the static map first; on a miss, loadFont creates the typeface and stores it, so each
 * asset is read once per process. The int overload maps a numeric attribute value to a Font and
 * falls back to Typeface.DEFAULT.
 */
package com.brironex.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

    public static Map<Integer, Typeface> sTypefaceMap = new HashMap<>();

    public static Typeface getTypeface(Context context, Font font)
    {
        // The key is the font's integer value, not the enum constant.
        if (sTypefaceMap.containsKey(font.getValue()))
            return sTypefaceMap.get(font.getValue());

        return loadFont(context, font);
    }

    /** The font whose value is given (a FontTextView font attribute); the default typeface for any other value. */
    public static Typeface getTypeface(Context context, int value)
    {
        // Linear scan over the constants, e.g. 16 gives HKGrotesk_Medium and 18 gives
        // Typeface.DEFAULT.
        for (Font font : Font.values())
            if (font.getValue() == value)
                return getTypeface(context, font);
        return Typeface.DEFAULT;
    }

    public static Typeface loadFont(Context context, Font font)
    {
        // An asset name with no matching file makes createFromAsset throw, and nothing is cached.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), font.getName());
        sTypefaceMap.put(font.getValue(), typeface);
        return typeface;
    }

    public enum Font {
        /**
         * Each constant pairs the integer matched by getTypeface(int) with an asset file name at
         * the root of assets.
         */
        HKGrotesk_Regular(15,"HKGrotesk-Regular.otf"),
        HKGrotesk_Medium(16,"HKGrotesk-Medium.otf"),
        HKGrotesk_Bold(17,"HKGrotesk-Bold.otf"),
        AktivGrotesk_Regular(20,"AktivGrotesk-Regular.otf"),
        AktivGrotesk_Medium(21,"AktivGrotesk-Medium.otf"),
        AktivGrotesk_Bold(22,"AktivGrotesk-Bold.otf"),
        ITCAvantGardePro_Bold(30,"ITCAvantGardePro-Bold.otf"),
        WHITNEY_HTF_MEDIUM(40,"WhitneyHTF-Medium.otf"),
        DINCOND_BOLD(50,"DINCond-Bold.otf");
        String mName;
        int mValue;

        Font(int value, String name)
        {
            mValue = value;
            mName = name;
        }

        public String getName()
        {
            return mName;
        }

        public int getValue()
        {
            return mValue;
        }

        /** The font of that asset name, or null. */
        public static Font fromName(String name)
        {
            // Exact, case-sensitive match on the file name, e.g. "HKGrotesk-Bold.otf" gives
            // HKGrotesk_Bold.
            for (Font font : values())
                if (font.mName.equals(name))
                    return font;
            return null;
        }
    }

}
