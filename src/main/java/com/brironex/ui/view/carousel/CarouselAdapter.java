/*
 * Adapts a list of items for a looping fragment pager. When there are two or more items, a
 * decoration page is added at each end that repeats the item at the opposite edge, so pager
 * positions run from 0 to n+1 while items run from 0 to n-1. Fragments built by the pager are
 * tracked by pager position so callers can reach live pages. Subclasses build each page from its
 * real item index through createItem.
 */
package com.brironex.ui.view.carousel;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class CarouselAdapter<T> extends FragmentStatePagerAdapter {
    protected final ArrayList<T> mItems;
    /**
     * Keyed by pager position, not item index; weak references let fragments be collected once the
     * pager drops them.
     */
    protected SparseArray<WeakReference<Fragment>> mRegisteredFragments = new SparseArray<WeakReference<Fragment>>();

    public CarouselAdapter(FragmentManager fm, ArrayList<T> items) {
        super(fm);
        // A null list becomes an empty one, so getCount returns 0 rather than throwing.
        mItems = (items == null) ? (new ArrayList<T>()) : (items);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        WeakReference<Fragment> weakReference = new WeakReference<>(fragment);
        mRegisteredFragments.put(position, weakReference);

        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        WeakReference<Fragment> weakReference = mRegisteredFragments.get(position);

        if (weakReference == null) {
            return null;
        } else {
            // Can still be null if the fragment has been collected since it was registered.
            return weakReference.get();
        }
    }

    @Override
    public final Fragment getItem(int position) {
        int itemCount = mItems.size();
        // Example with 3 items: getCount is 5, position 0 maps to item 2, position 4 maps to item
        // 0, and positions 1 to 3 map to items 0 to 2.
        if (position == 0) { // decoration at the front
            position = itemCount - 1;
        } else if (position == itemCount + 1) { // decoration at the end
            position = 0;
        } else {
            position -= 1;
        }
        return createItem(position);
    }

    @Override
    public final int getCount() {
        int count = mItems.size();
        // With zero or one item, no decoration pages are added, so positions equal item indices.
        return count > 1 ? (count + 2) : count;
    }

    public final int getRealCount() {
        return mItems.size();
    }

    protected abstract Fragment createItem(int position);
}
