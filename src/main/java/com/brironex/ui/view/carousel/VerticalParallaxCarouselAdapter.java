/*
 * A carousel adapter whose pages are also told about an outside vertical scroll value.
 * setTotalScroll stores the value and pushes it to each registered fragment still alive.
 * createItem passes the stored value into new pages, so pages built later start at the current
 * scroll.
 */
package com.brironex.ui.view.carousel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public abstract class VerticalParallaxCarouselAdapter<T> extends CarouselAdapter<T> {
    private int mTotalScroll = 0;

    public VerticalParallaxCarouselAdapter(FragmentManager fm, ArrayList<T> items) {
        super(fm, items);
    }

    public void setTotalScroll(int totalScroll) {
        mTotalScroll = totalScroll;
        for (int i = 0; i < mRegisteredFragments.size(); i++) {
            // The fragment is null if it has been collected; instanceof is then false, so it is
            // skipped.
            Fragment fragment = mRegisteredFragments.valueAt(i).get();
            if (fragment instanceof MultiParallaxPage) {
                ((MultiParallaxPage) fragment).onPageVerticalParallax(totalScroll);
            }
        }
    }

    @Override
    protected final Fragment createItem(int position) {
        return createItem(position, mTotalScroll);
    }

    /**
     * The second argument receives the stored total scroll.
     */
    protected abstract MultiParallaxPage createItem(int position, int horizontalOffset);

    public abstract static class MultiParallaxPage extends ParallaxCarouselPager.ParallaxPage {
        public abstract void onPageVerticalParallax(int verticalScroll);
    }
}
