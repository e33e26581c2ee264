/*
 * EditText that shows one typeface while it holds text and another, the hint font, while it is
 * empty. Both font codes come from XML or the setters, and every path (construction, each text
 * edit, setFont, setHintFont) ends in updateFonts, which picks the font by whether the text is
 * empty.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brironex.BriroNex.R;
import com.brironex.ui.utils.FontUtils;

public class FontEditText extends EditText {

    private int mFont;
    private int mHintFont;

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        try {
            mFont = typedArray.getInteger(2, 0);
            // The hint font defaults to the text font, so setting one attribute styles both
            // states.
            mHintFont = typedArray.getInteger(1, mFont);
        } finally {
            typedArray.recycle();
        }

        updateFonts();

        // Re-checking after every edit lets the font switch when the field becomes empty or gains
        // its first character.
        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateFonts();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void setFont(FontUtils.Font font) {
        mFont = font.getValue();
        updateFonts();
    }

    public void setHintFont(FontUtils.Font font) {
        mHintFont = font.getValue();
        updateFonts();
    }

    /**
     * Any style passed through this two-argument form is dropped, so fonts can only be changed
     * with setFont or setHintFont.
     */
    @Override
    public final void setTypeface(Typeface tf, int style) {
        // No-op - updated internally by updateFonts function
    }

    private void updateFonts() {
        Typeface typeface = FontUtils.getTypeface(getContext(), getText().toString().isEmpty() ? mHintFont : mFont);
        // The reference comparison skips the call when the resolved typeface object is already
        // applied.
        if (typeface != getTypeface()) {
            super.setTypeface(typeface);
        }
    }
}
