/*
 * RecyclerView whose height can be capped by the maxHeight attribute and that tells a listener
 * when its content starts or stops overflowing. Each measure pass recomputes whether items
 * overflow and calls the listener only when the answer differs from the previous pass.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;
    private Listener mListener;
    private boolean mIsScrollable;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        // wrap_content and match_parent come back as negative values and an unset attribute keeps
        // 0, so none of them cap the height.
        mMaxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight);

        a.recycle();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = heightSpec;
        if (mMaxHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, height);

        boolean isScrollable = isScrollable();

        // mIsScrollable starts false, so a first pass that fits reports nothing, while a first
        // pass that overflows reports true.
        if (isScrollable != mIsScrollable && mListener != null) {
            mListener.onScrollabilityChanged(isScrollable);
        }

        mIsScrollable = isScrollable;
    }

    private boolean isScrollable() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        Adapter adapter = getAdapter();

        // The layout manager must be a LinearLayoutManager for the cast. With 10 items and last
        // fully visible position 6, 6 < 9 means scrollable; an empty adapter gives -1 < -1, which
        // is false.
        return layoutManager != null && adapter != null && layoutManager.findLastCompletelyVisibleItemPosition() < adapter.getItemCount() - 1;
    }

    public interface Listener {
        public void onScrollabilityChanged(boolean isScrollable);
    }

}
