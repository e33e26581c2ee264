/*
 * Keeps a footer under a filtered list that shows how many items the current filter hides, with a
 * button that clears the filter and scrolls back to the top. As a RecyclerView data observer it
 * refreshes the filter bar and the footer on each full onChanged. setLoading and setMinHeight also
 * refresh the footer. The hidden count and colours are read from the supplier on every refresh.
 */
package com.brironex.BriroNex.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.filter.FilterManager;
import com.brironex.BriroNex.viewmodel.FilterViewModel;
import com.brironex.ui.view.HomeFilterBar;

public class FilteredOutFooterHelper extends RecyclerView.AdapterDataObserver {
	public View mFooterView;
	public View mClearFilterButton;
	public TextView mFilteredOutText;
	public FilteredOutFooterSupplier mSupplier;
	public FilterViewModel mViewModel;
	public int mMinHeight = 0;
	public boolean mIsLoading = false;
	public int mButtonStrokeWidth;
	public HomeFilterBar mFilterBar;

	public FilteredOutFooterHelper(ViewGroup root, FilteredOutFooterSupplier supplier, RecyclerView recycler, HomeFilterBar filterBar, FilterViewModel viewModel) {
		this.mSupplier = supplier;
		this.mFilterBar = filterBar;
		this.mViewModel = viewModel;

		Context context = root.getContext();
		// Inflating with root but not attaching gives the footer layout params from root, which
		// invalidateFooter changes without a null check.
		this.mFooterView= LayoutInflater.from(context).inflate(R.layout.show_group_list_footer, root, false);
		this.mFilteredOutText = this.mFooterView.findViewById(R.id.filtered_out);
		this.mClearFilterButton = this.mFooterView.findViewById(R.id.clear_filter);


		this.mClearFilterButton.setOnClickListener(view -> {
			FilterManager.getInstance().clearFilter();
			recycler.smoothScrollToPosition(0);
		});

		this.mFooterView.setVisibility(View.INVISIBLE);

		mButtonStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.show_group_clear_filter_button_stroke_width);

		invalidateFooter();
	}

	public void setMinHeight(int height) {
		// Negative heights are clamped to 0.
		mMinHeight = Math.max(height, 0);
		invalidateFooter();
	}

	public View getFooterView() {
		return mFooterView;
	}

	public void setLoading(boolean isLoading) {
		mIsLoading = isLoading;
		invalidateFooter();
	}

	@Override
	public void onChanged() {
		invalidateFilterBar();
		invalidateFooter();
	}

	public final void invalidateFilterBar() {
		if (mFilterBar == null || mViewModel == null) return;
		mFilterBar.updateFromFilterParams(mViewModel.getFilterParams());
	}

	public final void invalidateFooter() {
		if (mFooterView == null) return;
		// While loading, the footer is GONE and takes no space, and the supplier is not asked for
		// anything.
		if (mIsLoading) {
			mFooterView.setVisibility(View.GONE);
			return;
		}

		int hiddenItemsCount = mSupplier.getHiddenItemsCount();
		ViewGroup.LayoutParams layoutParams = mFooterView.getLayoutParams();
		// With hidden items the footer wraps its content but stays at least mMinHeight tall. With
		// none it keeps a fixed height of mMinHeight + 1 but is invisible, so a minimum of 200
		// leaves an empty 201 pixel gap.
		if (hiddenItemsCount > 0) {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mFooterView.setMinimumHeight(mMinHeight);
		} else {
			layoutParams.height = mMinHeight + 1;
		}

		mFooterView.setLayoutParams(layoutParams);
		mFooterView.setVisibility(hiddenItemsCount > 0 ? View.VISIBLE : View.INVISIBLE);

		mFilteredOutText.setText(mFooterView.getResources().getQuantityString(R.plurals.show_group_filtered_out_count, hiddenItemsCount, hiddenItemsCount));
		mFilteredOutText.setTextColor(mSupplier.getFilteredOutTextColor());
		Drawable background = mClearFilterButton.getBackground();
		// mutate gives this button its own drawable state, so the new stroke does not change other
		// views that share the same background.
		if (background instanceof GradientDrawable) {
			((GradientDrawable) background.mutate()).setStroke(mButtonStrokeWidth, mSupplier.getButtonBorderColor());
		}
	}

	public interface FilteredOutFooterSupplier {
		int getHiddenItemsCount();
		int getFilteredOutTextColor();
		int getButtonBorderColor();
	}
}
