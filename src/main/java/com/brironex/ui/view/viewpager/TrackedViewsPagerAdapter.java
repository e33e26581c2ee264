/*
 * Records each page view it creates, keyed by page position, so getViewAt can return the live view
 * for a position. The final instantiateItem and destroyItem keep that record in step, while
 * subclasses only build and tear down views.
 */
package com.brironex.ui.view.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;

public abstract class TrackedViewsPagerAdapter<T extends View> extends PagerAdapter {
    /**
     * Weak references keep this lookup from holding destroyed page views in memory.
     */
    private SparseArray<WeakReference<T>> mViews;

    public TrackedViewsPagerAdapter() {
        mViews = new SparseArray<>();
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        T view = instantiateView(container, position);
        mViews.put(position, new WeakReference<>(view));
        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mViews.remove(position);
        destroyView(container, position, (View) object);
    }

    protected abstract T instantiateView(ViewGroup container, int position);
    protected abstract void destroyView(ViewGroup container, int position, View object);

    public T getViewAt(int position) {
        WeakReference<T> viewWeakReference = mViews.get(position);
        // Returns null for a position never created, already destroyed, or whose view was
        // collected.
        return viewWeakReference != null ? viewWeakReference.get() : null;
    }

}
