package com.brironex.ui.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brironex.BriroNex.adapter.InfiniteAdapter;

/**
 * A pager over an InfiniteAdapter that starts in the middle of its loops, can page on its own and
 * can show the edges of the pages beside the current one.
 */
public class InfiniteViewPager extends ViewPager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mAutoScrollInterval;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && getCurrentItem() + 1 < adapter.getCount()) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, mAutoScrollInterval);
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfiniteAdapter) {
            setCurrentItem(((InfiniteAdapter) adapter).getStartPosition(), false);
        }
    }

    public void startAutoScroll(long intervalMs) {
        stopAutoScroll();
        mAutoScrollInterval = intervalMs;
        mHandler.postDelayed(mAutoScroll, intervalMs);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mAutoScroll);
    }

    /** Pads the pager so the neighbouring pages peek in, with pageGap between pages. */
    public void configurePeek(int startPeek, int pageGap, int endPeek) {
        setClipToPadding(startPeek == 0 && endPeek == 0);
        setPadding(startPeek + pageGap, getPaddingTop(), endPeek + pageGap, getPaddingBottom());
        setPageMargin(pageGap);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
