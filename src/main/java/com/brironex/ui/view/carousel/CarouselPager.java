/*
 * A ViewPager that accepts only a CarouselAdapter and makes its decoration pages loop: when a
 * scroll settles on an edge copy, it jumps without animation to the matching real page. It also
 * drives a page indicator with real item indices and a blend ratio, runs an optional timed
 * auto-advance through a Handler, and reports page changes to an analytics listener.
 * mIsAutoScrolling and mPositionBeforeScroll are shared between the change listener and the
 * auto-scroll methods. Together they tell timer moves from user moves.
 */
package com.brironex.ui.view.carousel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brironex.ui.view.ViewPagerIndicator;

public class CarouselPager extends ViewPager {
    private boolean mIsAutoScrolling = false;
    private int mPositionBeforeScroll = 0;
    private ViewPagerIndicator mPageIndicator;
    private ScrollAnalyticsListener mScrollAnalyticsListener;

    // Auto-scrolling
    private boolean mAllowAutoScrolling;
    private Handler mHandler;
    private long mAutoScrollDelay;
    /**
     * Advances one animated page unless already on the last position. Landing on the end copy is
     * then turned into a jump to position 1 by the scroll-state listener.
     */
    private Runnable mCarouselScroller = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null) {
                if (getCurrentItem() < getAdapter().getCount() - 1) {
                    setCurrentItem(getCurrentItem() + 1, true);
                }
            }

            // Reposted on every run, so the loop continues until cancelAutoScroll removes it.
            mHandler.postDelayed(this, mAutoScrollDelay);
        }
    };

    /**
     * Handles seamless scrolling
     */
    OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops on an edge copy, jump to the matching real page
            if (state == 0) {
                int count = getAdapter().getCount();

                int newPos = getCurrentItem();
                // Only page changes made while no auto-scroll is active are reported.
                if (newPos != mPositionBeforeScroll && !mIsAutoScrolling) {
                    if (mScrollAnalyticsListener != null) {
                        mScrollAnalyticsListener.onPageScroll();
                    }
                }

                // Example with 5 pager positions (3 items): settling on 4 jumps to 1, and settling
                // on 0 jumps to 3.
                if (newPos == count - 1) {
                    setCurrentItem(1, false);
                    mPositionBeforeScroll = getCurrentItem();
                } else if (newPos == 0 && count > 1) {
                    setCurrentItem(count - 2, false);
                    mPositionBeforeScroll = getCurrentItem();
                } else {
                    mPositionBeforeScroll = newPos;
                }
            } else if (state == 1) {
                // A user drag stops the pending auto-advance; only a new startAutoScroll call
                // resumes it.
                mAllowAutoScrolling = false;
                cancelAutoScroll();
            }
        }
    };

    public CarouselPager(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);

        setOverScrollMode(OVER_SCROLL_NEVER);

        // set the seamless scrolling listener
        addOnPageChangeListener(mPageChangeListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof CarouselAdapter) {
            super.setAdapter(adapter);

            // The indicator shows real items, not pager positions, so it is given the real count.
            updatePageIndicatorsCount();

            if (adapter.getCount() > 1) {
                // Position 1 is the first real item, since position 0 is the front copy.
                setCurrentItem(1);
            }
        } else {
            throw new IllegalArgumentException(this.getClass().getSimpleName() + " must use a " + CarouselAdapter.class.getSimpleName() + " adapter");
        }
    }

    public void setPageIndicator(ViewPagerIndicator pageIndicator) {
        mPageIndicator = pageIndicator;

        updatePageIndicatorsCount();
    }

    private void updatePageIndicatorsCount() {
        if (mPageIndicator != null && getAdapter() != null) {
            if (getAdapter() instanceof CarouselAdapter) {
                CarouselAdapter carouselAdapter = (CarouselAdapter) getAdapter();
                mPageIndicator.setCount(carouselAdapter.getRealCount());
            }
        }
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        if (mPageIndicator == null) {
            return;
        }

        int count = getAdapter().getCount();
        int selectedIndex1, selectedIndex2;
        // The ratio weights the left page: 1 when fully settled on it, falling to 0 as the right
        // page takes over.
        float ratio = 1.0f - positionOffset;

        // Maps the left and right visible positions to real item indices. With 5 positions,
        // position 0 gives indices 2 and 0, position 3 gives 2 and 0, and position 4 gives 0 and
        // 1.
        if (count <= 1 || position == count - 1) {
            selectedIndex1 = 0;
        } else if (position == 0) {
            selectedIndex1 = count - 3;
        } else {
            selectedIndex1 = position - 1;
        }

        if (count <= 1 || position == count - 2) {
            selectedIndex2 = 0;
        } else if (position == count - 1) {
            selectedIndex2 = count > 3 ? 1 : 0;
        } else {
            selectedIndex2 = position;
        }

        mPageIndicator.setSelectedPages(selectedIndex1, selectedIndex2, ratio);
    }

    /**
     * The Handler is made lazily on the first call and is bound to the calling thread's looper.
     */
    public void startAutoScroll(long delay) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Cancelling first keeps repeated calls from stacking several scroller callbacks.
        cancelAutoScroll();
        mAllowAutoScrolling = true;
        mAutoScrollDelay = delay;
        mIsAutoScrolling = true;
        mHandler.postDelayed(mCarouselScroller, delay);
    }

    public void cancelAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCarouselScroller);
        }
        // Later settles then count as user moves for analytics.
        mIsAutoScrolling = false;
    }

    public void setScrollAnalyticsListener(ScrollAnalyticsListener scrollAnalyticsListener) {
        mScrollAnalyticsListener = scrollAnalyticsListener;
    }

    public interface ScrollAnalyticsListener {
        void onPageScroll();
    }
}
