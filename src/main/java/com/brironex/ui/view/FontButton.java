/*
 * Button that applies a custom typeface chosen in XML: the constructor reads an integer font code
 * from the attribute set and passes it to FontUtils.getTypeface once, at inflation.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.brironex.BriroNex.R;
import com.brironex.ui.utils.FontUtils;

public class FontButton extends Button {

    private int mFont;

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        try {
            // Index 2 of the FontTextView styleable holds the font code; 0 is used when the
            // attribute is absent.
            mFont = typedArray.getInteger(2, 0);
        } finally {
            typedArray.recycle();
        }

        setTypeface(FontUtils.getTypeface(context, mFont));
    }
}
