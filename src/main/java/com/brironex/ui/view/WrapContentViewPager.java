/*
 * Sizes a ViewPager to the measured height of its current page instead of one fixed height. The
 * current page view comes from TrackedViewsPagerAdapter.getViewAt, so setAdapter rejects any other
 * adapter type. The height is recomputed when a page is selected and once after the next global
 * layout whenever an adapter is set, and it is retried after layout while the page has no height
 * yet. The pager's layout params are cast to LinearLayout.LayoutParams, so its parent must be a
 * LinearLayout.
 */
package com.brironex.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brironex.ui.view.viewpager.TrackedViewsPagerAdapter;

public class WrapContentViewPager extends ViewPager {
    /**
     * Only one height animation runs at a time; a new target cancels the running one.
     */
    private ValueAnimator mHeightAnimator;

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHeight();
            }
        });

        // No adapter is set yet during construction, so this registers nothing; setAdapter makes
        // the same call later.
        updateHeightAfterLayout();
    }

    private void updateHeight() {
        TrackedViewsPagerAdapter adapter = (TrackedViewsPagerAdapter)getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        View view = adapter.getViewAt(getCurrentItem());
        if (view != null) {
            int height = view.getMeasuredHeight();
            if (height > 0) {
                if (mHeightAnimator != null) {
                    mHeightAnimator.cancel();
                }

                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
                final int initialHeight = lp.height;
                // Returning here after cancelling leaves the height wherever a cancelled animation
                // stopped it.
                if (height == initialHeight) {
                    return;
                }

                // Only a real pixel height can be animated from; WRAP_CONTENT and MATCH_PARENT are
                // negative, so, for example, going from WRAP_CONTENT to 600 jumps straight to 600,
                // while going from 400 to 600 animates.
                if (initialHeight > 0) {
                    mHeightAnimator = ValueAnimator.ofInt(initialHeight, height);
                    mHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            lp.height = (int)animation.getAnimatedValue();
                            setLayoutParams(lp);
                        }
                    });

                    mHeightAnimator.start();
                } else {
                    lp.height = height;
                    setLayoutParams(lp);
                }
                return;
            }
        }

        // Reached when the page view is missing or not yet measured, so the update waits for the
        // next layout pass.
        updateHeightAfterLayout();
    }

    private void updateHeightAfterLayout() {
        if (getAdapter() != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so each registration runs exactly once.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateHeight();
                }
            });
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && !(adapter instanceof TrackedViewsPagerAdapter)) {
            throw new IllegalArgumentException(WrapContentViewPager.class.getSimpleName() + " must use an adapter of type " + TrackedViewsPagerAdapter.class.getSimpleName());
        }

        updateHeightAfterLayout();
    }
}
