/*
 * Shows an indeterminate progress bar with an optional caption below it, centered in a vertical
 * column. Every constructor inflates view_loading and finds both children through initView. The
 * attribute constructor then reads primary_color and text, tints the spinner and caption, and
 * shows or hides the caption. A view created in code keeps the layout's own colors and caption
 * until setText is called, since setForegroundColor runs only from the attribute constructor.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;

public class LoadingView extends LinearLayout
{
    public ProgressBar mProgressBar;
    public AppCompatTextView mLoadingText;

    /*****************************
     ****** CONSTRUCTOR **********
     ****************************/
    public LoadingView(Context context)
    {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs)
    {
        // Delegates so that XML inflation always goes through the three-argument constructor.
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // initView must run before the attributes are applied, because setForegroundColor and
        // setText use the children it finds.
        initView(context);

        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
        int primaryColorInt;
        String text;
        try {
            // A missing primary_color reads as 0, which maps to RED; missing text reads as null,
            // which hides the caption.
            primaryColorInt = ta.getInteger(R.styleable.LoadingView_primary_color, 0);
            text = ta.getString(R.styleable.LoadingView_text);
        } finally {
            ta.recycle();
        }
        // fromValue turns integers with no matching constant into BLUEBERRY.
        PrimaryColor primaryColor = PrimaryColor.fromValue(primaryColorInt);
        this.setForegroundColor(primaryColor);
        this.setText(text);
    }

    /*****************************
     *** PUBLIC AND HELPERS ******
     *****************************/
    public final void initView(Context context)
    {
        // With attachToRoot true, the returned root is this view, so the lookups search the
        // freshly inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);

        mProgressBar = rootView.findViewById(R.id.internal_progress);
        mLoadingText = rootView.findViewById(R.id.loading_text);
    }

    private void setForegroundColor(PrimaryColor primaryColor)
    {
        int foregroundColor, textColor;
        // RED tints the spinner red and the caption grey, BLUEBERRY uses one color for both, and
        // WHITE uses white for both.
        if (primaryColor == PrimaryColor.RED) {
            foregroundColor = ContextCompat.getColor(this.getContext(), R.color.red);
            textColor = ContextCompat.getColor(this.getContext(), R.color.grey_8);
        } else if (primaryColor == PrimaryColor.BLUEBERRY) {
            foregroundColor = ContextCompat.getColor(this.getContext(), R.color.blueberry_100);
            textColor = ContextCompat.getColor(this.getContext(), R.color.blueberry_100);
        } else {
            foregroundColor = Color.WHITE;
            textColor = Color.WHITE;
        }

        mLoadingText.setTextColor(textColor);

        Drawable d = mProgressBar.getIndeterminateDrawable();
        // SRC_IN keeps the drawable's shape and replaces its color with the tint.
        d.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
    }

    public void setText(String text)
    {
        // Null or empty text hides the caption with GONE so it takes no space; any other text
        // shows it.
        if (text != null && !text.isEmpty()) {
            mLoadingText.setVisibility(VISIBLE);
            mLoadingText.setText(text);
        } else {
            mLoadingText.setVisibility(GONE);
        }
    }

    public enum PrimaryColor {
        RED(0),
        WHITE(1),
        BLUEBERRY(2);

        /**
         * The integer that fromValue compares against the value read from primary_color.
         */
        int mValue;
        PrimaryColor(int value)
        {
            mValue = value;
        }

        public static PrimaryColor fromValue(int value)
        {
            for (PrimaryColor t : values()) {
                if (t.mValue == value) {
                    return t;
                }
            }
            // Reached for any value other than 0, 1 or 2; for example, 5 gives BLUEBERRY.
            return BLUEBERRY;
        }
    }
}
