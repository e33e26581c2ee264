package com.brironex.BriroNex.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter whose pages repeat without end when there is more than one: page positions are
 * mapped onto the real items with getRealPosition.
 */
public abstract class InfiniteAdapter extends PagerAdapter {
    private static final int LOOPS = 1000;

    public abstract int getRealItemCount();

    @Override
    public final int getCount() {
        int count = getRealItemCount();
        return count > 1 ? count * LOOPS : count;
    }

    public int getRealPosition(int position) {
        int count = getRealItemCount();
        return count == 0 ? 0 : position % count;
    }

    /** The page to start on: the first item, in the middle of the loops. */
    public int getStartPosition() {
        int count = getRealItemCount();
        return count > 1 ? count * (LOOPS / 2) : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
