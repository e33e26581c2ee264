/*
 * Call-to-action button for an alert that shows one of three stacked labels at a time, sliding
 * them up and down by the button's own height, along with a bell or check icon and a progress
 * spinner. The height is unknown until the first layout, so a global layout listener records it
 * and then applies the current alert state without animation; until then changeButtonState does
 * nothing. Setting an alert plays a chain of animateTransition steps, each one started from the
 * end callback of the one before. Cancelling plays a single step. mIsAnimating stays true from the
 * start of either until its last step ends. setColors tints the labels, icon and spinner with one
 * foreground color.
 */
package com.brironex.ui.view.alert;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.ui.utils.RippleUtils;

/**
 * A view that displays three labels for call to action for an alert. Only one label is displayed at a time.
 */
public class AlertButton extends AlertButtonBase {

    private View mSetAlertSection;

    private TextView mSetAlert;
    private TextView mAlertSet;
    private TextView mCancelAlert;
    private ProgressBar mProgress;
    private ImageView mIcon;

    /**
     * Button height in pixels, used as the slide distance. Translation 0 shows a label, mHeight
     * pushes it one height down, and -mHeight pushes it one height up. It stays 0 until the first
     * layout with a positive height.
     */
    private int mHeight = 0;

    /**
     * Kept so that each new icon drawable can be tinted again after setImageResource.
     */
    private int mForegroundColor;

    public AlertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.alert_button_horizontal_padding);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        FrameLayout.inflate(context, R.layout.view_alert_button, this);
        mSetAlertSection = findViewById(R.id.alert_button_icon_container);
        mProgress = findViewById(R.id.alert_button_progress);
        mSetAlert = findViewById(R.id.alert_button_alert_set);
        mAlertSet = findViewById(R.id.alert_button_alert_set_label);
        mCancelAlert = findViewById(R.id.alert_button_cancel_alert_label);
        mIcon = findViewById(R.id.alert_button_icon);
        // Runs on every layout until the height is positive. It then removes itself, so the state
        // is applied only once and without animation.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeight = getHeight();
                if (mHeight > 0) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setAlertSet(isAlertSet(), false);
                }
            }
        });
        // Default colors. This runs after the views are bound because setColors writes to the
        // labels, the icon and the spinner.
        setColors(ContextCompat.getColor(getContext(), R.color.red),
                ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Sets the color scheme for this button
     * @param backgroundColor The background color for this button
     * @param foregroundColor The text and icon color for this button
     */
    public void setColors(int backgroundColor, int foregroundColor) {
        mForegroundColor = foregroundColor;

        setBackground(RippleUtils.getRippleDrawble(backgroundColor));
        mSetAlert.setTextColor(mForegroundColor);
        mAlertSet.setTextColor(mForegroundColor);
        mCancelAlert.setTextColor(mForegroundColor);
        applyForegroundTintToIcon();

        Drawable progressDrawable = mProgress.getIndeterminateDrawable();
        // The drawable is mutated before the filter is set, so the tint stays on this spinner's
        // drawable and does not reach other users of the same drawable.
        progressDrawable.mutate();
        progressDrawable.setColorFilter(new PorterDuffColorFilter(mForegroundColor, PorterDuff.Mode.SRC_IN));
        mProgress.setIndeterminateDrawable(progressDrawable);
    }

    @Override
    public void showProgressInternal() {
        // INVISIBLE rather than GONE keeps the hidden views' space, so the spinner takes their
        // place without the layout moving.
        mSetAlertSection.setVisibility(View.INVISIBLE);
        mCancelAlert.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressInternal() {
        mSetAlertSection.setVisibility(View.VISIBLE);
        mCancelAlert.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void changeButtonState(boolean alertSet, boolean shouldAnimate) {
        // Skipped before the first positive layout height; the layout listener applies the state
        // later.
        if (mHeight == 0) {
            return;
        }
        if (shouldAnimate) {
            mIsAnimating = true;
            if (isAlertSet()) {
                animateSet();
            } else {
                animateCancel();
            }
        } else {
            // Static placement. With an alert set, the cancel label sits at 0, the set label sits
            // below, and the icon is hidden at scale 0. Without an alert, the set label shows with
            // the bell at full size. The "alert set" label stays below in both cases.
            mSetAlert.setTranslationY(isAlertSet() ? mHeight : 0);
            mAlertSet.setTranslationY(mHeight);
            mCancelAlert.setTranslationY(isAlertSet() ? 0 : mHeight);
            if (!isAlertSet()) {
                mIcon.setImageResource(R.drawable.ic_alert_bell_white);
                applyForegroundTintToIcon();
            }
            setIconScale(!isAlertSet() ? 1 : 0);
        }
    }

    /**
     * Starts the set sequence from the unset layout. The steps are: icon shrinks for 250 ms, swaps
     * to the check, check grows for 250 ms, labels scroll for 500 ms, a 500 ms pause, check
     * shrinks for 250 ms, and labels scroll for 500 ms. That is about 2250 ms in all.
     */
    private void animateSet() {
        mSetAlert.setTranslationY(0);
        mAlertSet.setTranslationY(mHeight);
        mCancelAlert.setTranslationY(mHeight);
        setIconScale(1);
        animateAlertIconShrink();
    }

    private void animateAlertIconShrink() {
        animateTransition(250, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                setIconScale(1 - t);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The icon is swapped while at scale 0, so the change is not seen. The new
                // drawable needs the tint applied again.
                mIcon.setImageResource(R.drawable.ic_alert_check);
                applyForegroundTintToIcon();
                animateAlertSetIconExpand();
            }
        });
    }

    private void animateAlertSetIconExpand() {
        animateTransition(250, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                setIconScale(t);
            }
        }, new Runnable() {
            @Override
            public void run() {
                animateScrollSetAlert();
            }
        });
    }

    private void animateScrollSetAlert() {
        animateTransition(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                // At t = 0.5 with a 100 px height, the set label sits at -50 (half moved up) and
                // the "alert set" label at 50 (half moved in).
                mSetAlert.setTranslationY(-t * mHeight);
                mAlertSet.setTranslationY((1 - t) * mHeight);
            }
        }, new Runnable() {
            @Override
            public void run() {
                animateCheckShrink();
            }
        });
    }

    private void animateCheckShrink() {
        // Waits 500 ms before starting, which keeps the "alert set" label and the check visible
        // for that time.
        animateTransition(250, 500, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                setIconScale(1 - t);
            }
        }, new Runnable() {
            @Override
            public void run() {
                animateScrollAlertSet();
            }
        });
    }

    private void animateScrollAlertSet() {
        animateTransition(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                mAlertSet.setTranslationY(-t * mHeight);
                mCancelAlert.setTranslationY((1 - t) * mHeight);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // End of the set chain, and the only place in that chain where mIsAnimating is
                // cleared.
                mIsAnimating = false;
            }
        });
    }

    /**
     * The reverse, in one 500 ms step: the cancel label slides up and out, the set label slides in
     * from below, and the bell grows from scale 0 to 1.
     */
    private void animateCancel() {
        mSetAlert.setTranslationY(mHeight);
        mAlertSet.setTranslationY(mHeight);
        mCancelAlert.setTranslationY(0);
        setIconScale(0);

        mIcon.setImageResource(R.drawable.ic_alert_bell_white);
        applyForegroundTintToIcon();

        animateTransition(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                mCancelAlert.setTranslationY(-t * mHeight);
                mSetAlert.setTranslationY((1 - t) * mHeight);
                setIconScale(t);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mIsAnimating = false;
            }
        });
    }

    /**
     * Animates t from 0 to 1 over duration ms with an ease-in-out curve, starting after delay ms.
     * Each frame goes to updateListener, and onEnd, if given, runs from the end callback. The
     * chained steps rely on that callback to start one another.
     */
    private void animateTransition(long duration, long delay, ValueAnimator.AnimatorUpdateListener updateListener, final Runnable onEnd) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(updateListener);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        animator.setStartDelay(delay);
        animator.start();
    }

    private void setIconScale(float scale) {
        mIcon.setScaleX(scale);
        mIcon.setScaleY(scale);
    }

    /**
     * Returns without doing anything when the icon is not bound yet or holds no drawable.
     * Otherwise it mutates the drawable so the SRC_IN tint stays on this icon, then sets the
     * drawable back.
     */
    private void applyForegroundTintToIcon() {
        if (mIcon == null) {
            return;
        }
        Drawable arrowDrawable = mIcon.getDrawable();
        if (arrowDrawable == null) {
            return;
        }
        arrowDrawable.mutate();
        arrowDrawable.setColorFilter(new PorterDuffColorFilter(mForegroundColor, PorterDuff.Mode.SRC_IN));
        mIcon.setImageDrawable(arrowDrawable);
    }

}
