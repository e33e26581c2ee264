package com.brironex.ui.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brironex.data.filter.FilterGroupBase;

import java.util.Set;

/** One checkbox per filter of a group (genres or areas). Only taps are reported, not setters. */
public class FilterGroupView extends LinearLayout {
    public interface OnFilterSelectListener {
        void onFilterSelect(int[] ids, boolean isSelected);
    }

    private OnFilterSelectListener mListener;

    public FilterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** A null group (not loaded yet) shows no filters. */
    public void setFilterGroup(FilterGroupBase group) {
        removeAllViews();
        if (group == null) return;
        for (FilterGroupBase.Filter filter : group.getFilters()) {
            CheckBox box = new CheckBox(getContext());
            box.setText(filter.getTitle());
            box.setTag(filter.getFilterIds());
            box.setOnClickListener(v -> {
                if (mListener != null) mListener.onFilterSelect(filter.getFilterIds(), box.isChecked());
            });
            addView(box);
        }
    }

    /** A filter shows as selected when any of its ids is selected. */
    public void setSelectedIds(Set<Integer> selectedIds) {
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox box = (CheckBox) getChildAt(i);
            boolean selected = false;
            for (int id : (int[]) box.getTag()) selected |= selectedIds.contains(id);
            box.setChecked(selected);
        }
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        mListener = listener;
    }
}
