package com.brironex.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtils {

    /**
     * The cache is keyed by each Font's numeric value, so values must stay unique across
     * constants.
     */
    public static Map<Integer, Typeface> sTypefaceMap = new HashMap<>();

    public static Typeface getTypeface(Context context, Font font)
    {
        if (sTypefaceMap.containsKey(font.getValue()))
            return sTypefaceMap.get(font.getValue());

        return loadFont(context, font);
    }

    /** For a font attribute's value: the Font with that value, or null (the default typeface). */
    public static Typeface getTypeface(Context context, int fontValue)
    {
        for (Font font : Font.values()) {
            if (font.getValue() == fontValue) return getTypeface(context, font);
        }
        return null;
    }

    /**
     * Reads the asset on every call and overwrites any cached entry. getTypeface only comes here
     * on a cache miss.
     */
    public static Typeface loadFont(Context context, Font font)
    {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), font.getName());
        sTypefaceMap.put(font.getValue(), typeface);
        return typeface;
    }

    public enum Font {
        HKGrotesk_Bold(17,"HKGrotesk-Bold.otf"),
        AktivGrotesk_Regular(18,"AktivGrotesk-Regular.otf"),
        AktivGrotesk_Medium(19,"AktivGrotesk-Medium.otf"),
        AktivGrotesk_Bold(20,"AktivGrotesk-Bold.otf");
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
    }

}
