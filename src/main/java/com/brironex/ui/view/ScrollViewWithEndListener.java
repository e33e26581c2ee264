/*
 * ScrollView that reports, on each scroll change, whether its content has been scrolled to the
 * bottom. The scroll observer is added on attach and removed on detach, so reports arrive only
 * while the view is in a window.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class ScrollViewWithEndListener extends ScrollView {

    private Listener mListener;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    public ScrollViewWithEndListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    private void init() {
        // Created once so that the same instance is both added and removed.
        mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                View child = getChildAt(0);

                if (child == null || mListener == null) {
                    return;
                }

                // At the end means the child's bottom lies within the visible area: bottom 2000,
                // height 800, scrollY 1200 gives 2000 <= 2000, so true. The listener hears every
                // scroll change, even when the result is unchanged.
                if (child.getBottom() <= (getHeight() + getScrollY())) {
                    mListener.onScrolledToEndChanged(true);
                } else {
                    mListener.onScrolledToEndChanged(false);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver observer = getViewTreeObserver();
        // Removing from an observer that is no longer alive throws IllegalStateException.
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(mScrollChangedListener);
        }
        super.onDetachedFromWindow();
    }

    public interface Listener {
        void onScrolledToEndChanged(boolean scrolledToEnd);
    }

}
