/*
 * Text view whose typeface, optional underline and scroll behaviour come from XML attributes read
 * once in initViews. Only the two constructors that take an AttributeSet run it; the Context-only
 * constructor skips it, so views built in code need setFont.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brironex.BriroNex.R;
import com.brironex.ui.utils.FontUtils;

public class FontTextView extends AppCompatTextView {

    private boolean mDisableScrolling;

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        int textFont = 0;
        boolean addUnderline = false;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        try {
            // Indices 2, 3 and 0 of the styleable give the font code, the underline flag and the
            // scroll-disable flag, each with a default when absent.
            textFont = typedArray.getInteger(2, 0);
            addUnderline = typedArray.getBoolean(3, false);
            mDisableScrolling = typedArray.getBoolean(0, false);
        } finally {
            typedArray.recycle();
        }

        setTypeface(FontUtils.getTypeface(context, textFont));

        if (addUnderline) {
            ViewExtensionsKt.addUnderline(this);
        }
    }

    public void setFont(FontUtils.Font font) {
        setTypeface(FontUtils.getTypeface(getContext(), font));
    }

    /**
     * With scrolling disabled every scrollTo request is ignored, so the text stays at its origin
     * even when it overflows.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (mDisableScrolling) {
            return;
        }

        super.scrollTo(x, y);
    }
}
