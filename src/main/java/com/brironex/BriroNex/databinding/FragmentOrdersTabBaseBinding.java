/*
 * Binds a list screen rooted in a FrameLayout: a RecyclerView, a SwipeRefreshLayout, a ProgressBar
 * and an empty-list view, each exposed as a final field. inflate builds the layout without
 * attaching it, optionally adds it to the parent, and calls bind. bind looks up four children by
 * ID and reuses the root itself as commonOrdersTabFrameLayout. Because that field and rootView are
 * filled from the same object, they always refer to the same view. An ID that is not found makes
 * bind throw, naming that ID.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.EmptyListView;

public final class FragmentOrdersTabBaseBinding {
  @NonNull public final FrameLayout rootView;

  @NonNull public final EmptyListView commonEmptyListView;

  /**
   * Same object as rootView; it is filled in bind from the root rather than by an ID lookup.
   */
  @NonNull public final FrameLayout commonOrdersTabFrameLayout;

  @NonNull public final ProgressBar commonProgressBar;

  @NonNull public final RecyclerView commonRecyclerView;

  @NonNull public final SwipeRefreshLayout swipeRefreshLayout;

  public FragmentOrdersTabBaseBinding(
      @NonNull FrameLayout rootView,
      @NonNull EmptyListView commonEmptyListView,
      @NonNull FrameLayout commonOrdersTabFrameLayout,
      @NonNull ProgressBar commonProgressBar,
      @NonNull RecyclerView commonRecyclerView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.commonEmptyListView = commonEmptyListView;
    this.commonOrdersTabFrameLayout = commonOrdersTabFrameLayout;
    this.commonProgressBar = commonProgressBar;
    this.commonRecyclerView = commonRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrdersTabBaseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, so the inflater returns the root, not parent; parent only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.fragment_orders_tab_base, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrdersTabBaseBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById searches only the root's descendants, never the root itself, so the
    // frame-layout entry is taken from the root directly. Its cast sits after the first lookup: a
    // non-FrameLayout root that has the empty-list view fails with ClassCastException before the
    // progress bar is searched.
    missingId: {
      id = R.id.common_empty_list_view;
      EmptyListView commonEmptyListView = ViewBindings.findChildViewById(rootView, id);
      if (commonEmptyListView == null) {
        break missingId;
      }

      // The root itself is the orders tab frame layout.
      FrameLayout commonOrdersTabFrameLayout = (FrameLayout) rootView;

      // The remaining lookups proceed as usual; a null at any of them breaks out with id still set
      // to that lookup's ID.
      id = R.id.common_progress_bar;
      ProgressBar commonProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commonProgressBar == null) {
        break missingId;
      }

      id = R.id.common_recycler_view;
      RecyclerView commonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commonRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root appears twice in this call, once as rootView and once as the tab frame layout.
      return new FragmentOrdersTabBaseBinding((FrameLayout) rootView, commonEmptyListView,
          commonOrdersTabFrameLayout, commonProgressBar, commonRecyclerView, swipeRefreshLayout);
    }
    // The error message names the ID, e.g. id/swipeRefreshLayout when the refresh layout is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
