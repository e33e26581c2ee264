/*
 * Draws a full-width button that the user drags to the right to confirm an action. A drag moves a
 * progress value between 0 and 1, and updateViews turns it into positions for the colored overlay
 * and the content, plus a done icon. Releasing at progress 0.6 or more notifies the listener, and
 * the button then animates back to zero. When inactive, the button ignores swipes and reports taps
 * to the listener instead.
 */
package com.brironex.ui.view;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.utils.MathUtils;
import com.brironex.ui.touchdetectors.SwipeDetector;

public class SwipeButton extends RelativeLayout {

    public interface SwipeButtonListener {
        void onSwipeComplete();
        String onDisableStateClick();
    }

    /**
     * The content stops this many pixels short of the right edge at full progress.
     */
    private static final float SWIPE_START_POS = 10.0f;
    /**
     * The peak of the small second nudge in the tap bounce.
     */
    private static final float SWIPE_START_INCREMENT = 0.02f;
    /**
     * The progress needed for a release to count as complete. The overlay also reaches full width
     * at this point.
     */
    private static final float SWIPE_THRESHOLD = 0.6f;

    private View mRedView;
    private FontTextView mTitle;
    private ImageView mArrowIcon;
    private ImageView mSwipeDone;
    private LinearLayout mContent;
    private boolean mIsActive;
    private SwipeButtonListener mListener;
    /**
     * Swipe progress, clipped to 0 to 1 by setProgress.
     */
    private float mProgress;
    /**
     * The content's resting x, captured on the first update after layout.
     */
    private float mContentStartX;
    private ViewPropertyAnimator mSwipeDoneAlphaAnimator;
    /**
     * The done icon's last requested alpha, so a new fade starts only when the target changes.
     */
    private float mSwipeDoneTargetAlpha = 0f;
    
    public SwipeButton(Context context) {
        super(context);
        initView();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.checkout_base_item_height)));
    }

    private void initView() {
        RelativeLayout.inflate(getContext(), R.layout.view_swipe_button, this);

        setBackgroundResource(R.color.grey_6);

        setClickable(true);

        mRedView = findViewById(R.id.red_view);
        mSwipeDone = (ImageView) findViewById(R.id.swipe_done);
        mContent = (LinearLayout) findViewById(R.id.content);
        mArrowIcon = (ImageView) findViewById(R.id.arrow_icon);

        mTitle = (FontTextView) findViewById(R.id.title);

        // Starts in the active state, which also starts the arrow animation and installs the swipe
        // handler.
        setActive(true);
    }

    public void setListener(SwipeButtonListener listener) {
        mListener = listener;
    }

    public void setText(int strResId) {
        mTitle.setText(strResId);
    }

    public void setText(String strValue) {
        mTitle.setText(strValue);
    }

    /**
     * Swaps the whole touch handler and the overlay color between the two states.
     */
    public void setActive(Boolean active) {
        mIsActive = active;

        int color = mIsActive ? R.color.red : R.color.swipe_button_disable_color;
        mRedView.setBackgroundColor(ContextCompat.getColor(getContext(), color));

        // The arrow icon's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable frameAnimation = (AnimationDrawable) mArrowIcon.getBackground();

        if (mIsActive) {
            frameAnimation.start();
            setOnTouchListener(new SwipeDetector(getContext()) {
                @Override
                public void onSwipe(float distance) {
                    int width = SwipeButton.this.getWidth();
                    if (width == 0) {
                        return;
                    }
                    // Progress grows by distance times 1.67 over the width. On a 1000 px button, a
                    // 300 px drag adds about 0.5, and about 360 px is needed to reach 0.6.
                    setProgress(mProgress + distance * 1.67f / width, false);
                }

                @Override
                public void onSwipeComplete() {
                    if (mProgress >= SWIPE_THRESHOLD) {
                        if (mListener != null) {
                            mListener.onSwipeComplete();
                        }
                    }

                    // Progress always animates back to zero after a release, whether or not it
                    // passed the threshold.
                    setProgress(0f, true);
                }

                @Override
                public void onSingleTap() {
                    bounceOnTouch();
                }
            });
        } else {
            frameAnimation.stop();

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mListener != null) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mListener.onDisableStateClick();
                        }
                    }
                    // Returning false lets the button's own click handling still run. performClick
                    // only bounces when the button is active.
                    return false;
                }
            });
        }
    }

    private void setProgress(float progress, boolean withAnimation) {
        float clipProgress = MathUtils.clipValue(progress, 0.0f, 1.0f);
        // Skipping equal values also keeps a no-change request from starting an animation.
        if (mProgress == clipProgress) {
            return;
        }
        if (withAnimation) {
            TimeInterpolator interpolator = new LinearInterpolator();
            ValueAnimator.AnimatorUpdateListener listener = createProgressAnimatorListener();

            // Animates from the current progress to the target over 250 ms. Each frame comes back
            // through setProgress without animation.
            ValueAnimator progressAnimator = valueAnimator(mProgress, clipProgress, 250, interpolator, listener);
            progressAnimator.start();
        } else {
            mProgress = clipProgress;
            updateViews();
        }
    }

    private void updateViews() {
        // Returns until the button is laid out, since every position below scales with the width.
        float width = getWidth();
        if (width == 0f)
            return;

        // The overlay's x moves at 1/0.6 of the progress. On a 1000 px button, progress 0.3 puts
        // it at 500 px, and it stops at the full width from 0.6 on.
        float minWidth = Math.min(width, mProgress * width / SWIPE_THRESHOLD);
        mRedView.setX(minWidth);

        // The done icon fades in only once the overlay reaches the full width, and any earlier
        // fade is cancelled first.
        float swipeDoneTargetAlpha = (minWidth >= width) ? 1f : 0f;
        if (mSwipeDoneTargetAlpha != swipeDoneTargetAlpha) {
            if (mSwipeDoneAlphaAnimator != null) {
                mSwipeDoneAlphaAnimator.cancel();
            }

            mSwipeDoneTargetAlpha = swipeDoneTargetAlpha;
            mSwipeDoneAlphaAnimator = mSwipeDone.animate().alpha(mSwipeDoneTargetAlpha);
            mSwipeDoneAlphaAnimator.start();
        }

        if (mContentStartX == 0) {
            mContentStartX = mContent.getX();
        }
        // Example: width 1000, content start 40 and progress 0.5 give a shift of (1000 - 40 - 10)
        // × 0.5 = 475 px, while the content fades to half alpha.
        float distance = (width - mContentStartX - SWIPE_START_POS) * mProgress;
        mContent.setX(mContentStartX + distance);
        mContent.setAlpha(1f - mProgress);
    }

    @Override
    public boolean performClick() {
        if (mIsActive) {
            bounceOnTouch();
        }

        return super.performClick();
    }

    /**
     * Plays four steps one after another: 0 to 0.13 and back in 250 ms each, then 0 to 0.02 and
     * back in 100 ms each, for 700 ms in total. At 0.13 the overlay sits at about 22% of the
     * width.
     */
    private void bounceOnTouch() {
        ValueAnimator.AnimatorUpdateListener listener = createProgressAnimatorListener();

        TimeInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
        TimeInterpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();

        ValueAnimator vaStart = valueAnimator(0f, 0.13f, 250, linearOutSlowInInterpolator, listener);
        ValueAnimator vaEnd = valueAnimator(0.13f, 0f, 250, fastOutLinearInInterpolator, listener);
        ValueAnimator vaPSIStart = valueAnimator(0f, SWIPE_START_INCREMENT, 100, linearOutSlowInInterpolator, listener);
        ValueAnimator vaPSIEnd = valueAnimator(SWIPE_START_INCREMENT, 0f, 100, fastOutLinearInInterpolator, listener);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(
                vaStart,
                vaEnd,
                vaPSIStart,
                vaPSIEnd
        );
        set.start();
    }

    private static ValueAnimator valueAnimator(float start, float end, long duration, TimeInterpolator interpolator, ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator va = ValueAnimator.ofFloat(start, end);
        va.setDuration(duration);
        va.setInterpolator(interpolator);
        va.addUpdateListener(listener);

        return va;
    }

    /**
     * Each listener pushes every animated value through setProgress without animation, so only one
     * code path moves the views.
     */
    private ValueAnimator.AnimatorUpdateListener createProgressAnimatorListener() {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();

                setProgress(progress, false);
            }
        };
    }
}
