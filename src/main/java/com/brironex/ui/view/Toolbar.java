/*
 * Horizontal app bar with a back button on the left, a title, and an optional view on the right.
 * By default the back button calls onBackPressed on the activity found when the view is attached,
 * held through a weak reference and skipped if that activity is finishing. The left and right
 * containers are kept at one shared width, the wider of the back button and the right view. That
 * width is recomputed once the back button is first measured and again whenever the right view
 * changes and has a width. Colors set through setTextColor reach the back icon, the title and any
 * TextViews already in the right container.
 */
package com.brironex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.brironex.BriroNex.R;
import com.brironex.ui.Color;
import com.brironex.ui.utils.FontUtils;
import com.brironex.ui.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class Toolbar extends LinearLayout {

    public MaterialMenuView mBackButton;
    public FrameLayout mLeftContainer;
    public ViewGroup mRightContainer;
    public TextView mTitle;
    public WeakReference<Activity> mActivityRef;

    public int mTextColor = Color.getGrey6();
    public int mBackButtonWidth = 0;

    public Toolbar(Context context) {
        super(context);
        init(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Retrieve values
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ToolbarView, 0, 0);
        // The title is read before inflation but applied after init, since mTitle only exists once
        // the layout is inflated.
        String text = null;
        try {
            text = array.getString(R.styleable.ToolbarView_toolbar_title);
        } finally {
            array.recycle();
        }

        // Inflate views
        init(context);

        // Set passed values
        if (text != null) {
            mTitle.setText(text);
        }
    }

    public final void init(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.toolbar_height)));
        setBackgroundResource(R.color.toolbar_white_background);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setElevation(getResources().getDimensionPixelSize(R.dimen.action_bar_elevation));

        inflate(context, R.layout.view_toolbar, this);
        mBackButton = (MaterialMenuView) findViewById(R.id.back_button);
        mLeftContainer = (FrameLayout) findViewById(R.id.left_container);
        mRightContainer = (ViewGroup) findViewById(R.id.right_container);
        mTitle = (TextView) findViewById(R.id.title);

        mBackButton.setIconState(MaterialMenuDrawable.IconState.ARROW);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference is null until the view is attached, and the activity may have been
                // collected, so both cases do nothing.
                final Activity activity = mActivityRef != null ? mActivityRef.get() : null;
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
            }
        });

        // Widths are unknown until layout, so this waits for a pre-draw pass where the back button
        // is wider than 0. Returning false cancels that draw while the width is still 0, and the
        // listener removes itself once it succeeds.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mBackButtonWidth = mBackButton.getWidth();
                if (mBackButtonWidth > 0) {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    updateSidesWidth();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resolved on every attach, so the back handler targets the activity currently holding the
        // view.
        mActivityRef = new WeakReference<>(ViewUtils.getContainingActivity(this));
    }

    public final void updateSidesWidth() {
        // Only the first child of the right container is measured; an empty container counts as 0.
        int rightContainerWidth = mRightContainer.getChildCount() > 0
            ? mRightContainer.getChildAt(0).getWidth()
            : 0;

        // One LayoutParams instance is used for both containers, so they get the same width: a
        // right view 120 px wide and a 48 px back button give both sides 120 px.
        final LayoutParams layoutParams = new LayoutParams(
            Math.max(rightContainerWidth, mBackButtonWidth),
            LayoutParams.WRAP_CONTENT
        );
        mLeftContainer.setLayoutParams(layoutParams);
        mRightContainer.setLayoutParams(layoutParams);
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        mBackButton.setColor(textColor);
        mTitle.setTextColor(textColor);

        // Adjust the color of any TextViews in the right container.
        for (int i = 0; i < mRightContainer.getChildCount(); i++) {
            View child = mRightContainer.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(textColor);
            }
        }
    }

    public void setBackButtonVisibility(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the button's space, so the side widths stay balanced.
        mBackButton.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setBackButtonClickListener(OnClickListener listener) {
        // Replaces the default handler that calls onBackPressed.
        mBackButton.setOnClickListener(listener);
    }

    public void setTitle(CharSequence text) {
        mTitle.setText(text);
    }

    public void setTitleColorAndTextSize(int textColor, float textSizeInSp) {
        setTitleColor(textColor);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeInSp);
    }

    public void setTitleColor(int textColor) {
        // Unlike setTextColor, only the title changes; the back icon and right views keep their
        // colors.
        mTextColor = textColor;
        mTitle.setTextColor(textColor);
    }

    public void setRightView(View rightView) {
        // The container is emptied and reset to wrap_content before the new view is added to it.
        mRightContainer.removeAllViews();

        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRightContainer.setLayoutParams(layoutParams);

        if (rightView != null) {
            // Detaches the view from any previous parent, since addView rejects a child that still
            // has one.
            ViewUtils.removeViewFromParent(rightView);
            mRightContainer.addView(rightView);
            // A view that has not been laid out yet reports width 0, so widths are recomputed on
            // its first pre-draw. That listener removes itself and returns false to skip that one
            // frame.
            if (rightView.getWidth() == 0) {
                final View view = rightView;
                rightView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        updateSidesWidth();
                        return false;
                    }
                });
            }
        }

        // A null view leaves the right side at 0, so both sides take the back button width.
        if (rightView == null || rightView.getWidth() > 0) {
            updateSidesWidth();
        }
    }

    public void setRightButton(CharSequence text, OnClickListener listener) {
        setRightButton(text, true, listener);
    }

    public void setRightButton(CharSequence text, boolean isEnabled, OnClickListener listener) {
        TextView button = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.toolbar_right_button_padding);
        button.setPadding(padding, 0, padding, 0);
        button.setTypeface(FontUtils.getTypeface(getContext(), FontUtils.Font.HKGrotesk_Bold));
        // isEnabled only picks the text color, red or grey; the listener is attached either way,
        // and a later setTextColor call overrides this color.
        button.setTextColor(isEnabled ? Color.getRed() : Color.getGrey6());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setText(text);
        button.setOnClickListener(listener);
        setRightView(button);
    }

    public void setLeftButtonState(MaterialMenuDrawable.IconState state, boolean animate) {
        MaterialMenuView leftButton = mBackButton;
        if (animate) {
            leftButton.animateIconState(state);
        } else {
            leftButton.setIconState(state);
        }
    }
}
