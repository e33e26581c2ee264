/*
 * Message bar for seat selection with an optional error icon, shown or hidden either at once or
 * with a 300 ms fade. It starts hidden; showMessage sets the text and icon, then shows it.
 */
package com.brironex.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.brironex.BriroNex.R;
import com.brironex.ui.Color;
import com.brironex.ui.utils.FontUtils;

public class SeatSelectionMessageView extends FontTextView {

    private Handler mHideHandler = new Handler();
    private Runnable mHideRunnable;

    public SeatSelectionMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Starts invisible at zero alpha without animating, so the first animated show fades in
        // from nothing.
        hide(false);

        setFont(FontUtils.Font.HKGrotesk_Regular);
        setTextColor(Color.getGrey6());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text16));
        setBackgroundColor(android.graphics.Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);

        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.margin15);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.margin10);
        setPadding(paddingLeft, 0, paddingRight, 0);
        // The gap between icon and text equals the left padding.
        setCompoundDrawablePadding(paddingLeft);
    }

    public void showMessage(String message, boolean autoHide, boolean showError) {
        if (mHideRunnable != null) {
            mHideHandler.removeCallbacks(mHideRunnable);
        }

        setText(message);
        showIcon(showError);
        show(true, autoHide);
    }

    public void hide(boolean autoHide) {
        show(false, autoHide);
    }

    /**
     * autoHide selects the fade path; with it false, visibility and alpha change at once. Fading
     * in from a non-visible state first sets alpha to 0, so the view appears transparent before
     * animating to 1.
     */
    private void show(final boolean show, boolean autoHide) {
        if (autoHide) {
            if (show && getVisibility() != VISIBLE) {
                setAlpha(0.0f);
                setVisibility(VISIBLE);
            }
            animate().alpha(show ? 1.0f : 0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Visibility is set only once the fade ends, so a fade-out leaves the view
                    // INVISIBLE and still taking space.
                    setVisibility(show ? VISIBLE : INVISIBLE);
                }
            });
        } else {
            setVisibility(show ? VISIBLE : INVISIBLE);
            setAlpha(show ? 1.0f : 0.0f);
        }
    }

    private void showIcon(boolean showingError) {
        // A resource id of 0 means no drawable, so the error icon is removed when showingError is
        // false.
        setCompoundDrawablesWithIntrinsicBounds(showingError ? R.drawable.ic_pyos_error : 0, 0, 0, 0);
    }

}
