/*
 * Sets up a RecyclerView for a HeroDisplayAdapter and picks a linear list or a header/footer grid
 * from the heroes_list_columns resource. The enable_dynamic_changes attribute chooses between two
 * setups: half-spacing decorations with matching padding, or an equal-spacing decoration that also
 * receives add_top_margin. getRowsCount and getHeroesTotalHeight estimate content height from the
 * adapter's real item count and from one laid-out child. Because of that, the height exists only
 * once children are laid out. setDragListener attaches an ItemTouchHelper built around the adapter
 * present at that call.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.HeroDisplayAdapter;
import com.brironex.BriroNex.interfaces.ListItemDragListener;
import com.brironex.ui.view.recyclerview.EqualSpacingItemDecoration;
import com.brironex.ui.view.recyclerview.HeaderFooterAdapter;
import com.brironex.ui.view.recyclerview.HeaderFooterGridLayoutManager;
import com.brironex.ui.view.recyclerview.MoveItemTouchHelperCallback;
import com.brironex.ui.view.recyclerview.SameSpacingItemDecoration;

/**
 * HeroesRecyclerView is a specialized container view for displaying a list of heroes with vertical scrolling.
 * It can only be used with a {@link HeroDisplayAdapter}.
 */

public class HeroesRecyclerView extends RecyclerView
{
	/*************************
	 ***** CONSTRUCTORS  *****
	 *************************/

	public HeroesRecyclerView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		// Both flags default to true when the attribute is absent.
		final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable
				.HeroesRecyclerView, 0, 0);
		try {
			this.mEnableDynamicChanges = ta.getBoolean(R.styleable.HeroesRecyclerView_enable_dynamic_changes, true);
			this.mAddTopMargin = ta.getBoolean(R.styleable.HeroesRecyclerView_add_top_margin, true);
		} finally {
			ta.recycle();
		}

		// init runs after the attributes are read because it depends on both flags; it takes
		// mAddTopMargin from the field.
		this.init(context, this.mEnableDynamicChanges);
	}

	/*********************
	 ***** PUBLIC METHODS
	 *********************/

	@Override
	public LinearLayoutManager getLayoutManager()
	{
		// Throws ClassCastException if a layout manager that is not a LinearLayoutManager has been
		// installed.
		return (LinearLayoutManager) super.getLayoutManager();
	}

	public int getRowsCount()
	{
		final HeaderFooterAdapter _adapter = this.getAdapter();
		if (_adapter == null) {
			return 0;
		}

		// Ceiling division: 7 items in 3 columns gives (7 + 3 - 1) / 3 = 3 rows, and with one
		// column the row count equals the item count.
		final int _elementsCount = _adapter.getRealItemCount();
		return (_elementsCount + this.mColumnsCount - 1) / this.mColumnsCount;
	}

	public Integer getHeroesTotalHeight()
	{
		// Heroes height = number of rows * (row height + spacing between rows)
		final int _rowsCount = this.getRowsCount();
		if (_rowsCount == 0) {
			return 0;
		}

		// If adapter position 0 is on screen, child 0 is skipped and child 1 is measured instead,
		// so position 0 is never the sample row.
		final int _firstChildIndex = (this.getLayoutManager().findFirstVisibleItemPosition()==0) ? 1 : 0;
		final View _firstChild = this.getChildAt(_firstChildIndex);
		// Null, rather than a height, when no suitable child is laid out yet, for example before
		// the first layout.
		if (_firstChild == null) {
			return null;
		}

		final LayoutManager _layoutManager = this.getLayoutManager();
		// Row height is the child's decorated height minus its top and bottom decoration insets.
		final int _rowHeight = _layoutManager.getDecoratedMeasuredHeight(_firstChild)
				- _layoutManager.getTopDecorationHeight(_firstChild)
				- _layoutManager.getBottomDecorationHeight(_firstChild);
		final int _spacingHeight = this.getResources().getDimensionPixelSize(R.dimen.heroes_list_card_vertical_spacing);
		// Example: 3 rows of 200 px with 16 px spacing give 3 * (200 + 16) = 648 px.
		int _totalHeight = _rowsCount * (_rowHeight + _spacingHeight);

		// Without dynamic changes, one extra spacing is added; in the example above, 648 becomes
		// 664.
		if (!this.mEnableDynamicChanges) {
			_totalHeight += _spacingHeight;
		}

		return _totalHeight;
	}

	@Override
	public void setAdapter(@Nullable  final RecyclerView.Adapter adapter)
	{
		// The adapter is installed first, so null simply clears the list and skips the type check.
		super.setAdapter(adapter);
		if (adapter == null) {
			return;
		}

		if (!(adapter instanceof HeroDisplayAdapter)) {
			throw new IllegalStateException(this.getClass().getSimpleName() + " can only use a "
					+ HeroDisplayAdapter.class.getSimpleName() + " adapter");
		}
	}

	/** Long-press drags reorder the adapter's heroes; the listener hears when a drag starts and ends. */
	public void setDragListener(ListItemDragListener listener)
	{
		// The callback receives whatever adapter is set at this moment, so call this after
		// setAdapter.
		MoveItemTouchHelperCallback callback = new MoveItemTouchHelperCallback(getAdapter());
		callback.setListener(listener);
		new ItemTouchHelper(callback).attachToRecyclerView(this);
	}

	/*******************
	 ***** GETTERS ******
	 ********************/

	@Override
	public HeroDisplayAdapter getAdapter()
	{
		// getRowsCount and setDragListener both obtain the adapter through this cast.
		return (HeroDisplayAdapter) super.getAdapter();
	}

	/*********************
	 ***** PRIVATE METHODS
	 *********************/

	public final void init(final Context context,
					  final boolean enableDynamicChanges)
	{
		// With fixed size, changes to the adapter's content do not force the RecyclerView itself
		// to be remeasured.
		this.setHasFixedSize(true);
		this.setOverScrollMode(OVER_SCROLL_NEVER);

		// Add the default item animator that can reuse the existing view holders
		this.setItemAnimator(new DefaultItemAnimator() {
			@Override
			public boolean canReuseUpdatedViewHolder(@NonNull ViewHolder viewHolder) {
				return true;
			}
		});

		// Initialize the columns count
		this.mColumnsCount = this.getResources().getInteger(R.integer.heroes_list_columns);

		// Add the layout manager (the default if there is only one column)
		if (this.mColumnsCount <= 1) {
			this.setLayoutManager(new LinearLayoutManager(context));
		}
		else {
			this.setLayoutManager(new HeaderFooterGridLayoutManager(context, this.mColumnsCount));
		}

		final int _horizontalSpacing = this.getResources().getDimensionPixelSize(R.dimen
				.heroes_list_card_horizontal_spacing);
		final int _verticalSpacing = this.getResources().getDimensionPixelSize(R.dimen
				.heroes_list_card_vertical_spacing);
		// Dynamic mode splits each spacing in half: 16 px becomes 8 px for
		// SameSpacingItemDecoration plus 8 px of list padding. The early return keeps the
		// equal-spacing decoration from also being added.
		if (enableDynamicChanges) {
			this.addItemDecoration(new SameSpacingItemDecoration(true, true, _horizontalSpacing/ 2, _verticalSpacing/ 2));

			// Pad the list by half the spacing and let items draw into the padding
			this.setPadding(_horizontalSpacing/2, _verticalSpacing/2, _horizontalSpacing/ 2, _verticalSpacing/ 2);
			this.setClipToPadding(false);
			return;
		}

		// Add the equal spacing item decoration to the list
		this.addItemDecoration(new EqualSpacingItemDecoration(this.mColumnsCount, true, true, this.mAddTopMargin, _horizontalSpacing, _verticalSpacing));
	}

	// ****************************/
	// ********* MEMBERS **********//
	// ****************************/

	public int mColumnsCount;
	/**
	 * Set from enable_dynamic_changes; it also adds the extra spacing in getHeroesTotalHeight.
	 */
	public boolean mEnableDynamicChanges;
	/**
	 * Only the equal-spacing decoration uses this, so it matters only when dynamic changes are
	 * off.
	 */
	public boolean mAddTopMargin;
}
