/*
 * Gives the calendar filter screen typed access to its action buttons, date pill bar, day headers,
 * footer, page header, placeholder and list, all resolved once from one view tree. inflate creates
 * the tree from the layout resource, optionally adds it to a parent, and passes its root to bind.
 * bind looks up the eight children in a fixed order and either builds the binding or throws naming
 * the first ID it could not find. Callers then use the public final fields and getRoot, with no
 * further lookups.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;
import com.brironex.ui.view.HorizontalPillScrollView;
import com.brironex.ui.view.KondoPageHeaderView;

public final class FragmentCalendarFilterBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ActionButton applyButton;

  @NonNull
  public final AppCompatTextView clearButton;

  @NonNull
  public final HorizontalPillScrollView dateFiltersBar;

  @NonNull
  public final LinearLayout dayHeaders;

  @NonNull
  public final LinearLayout filterCalendarFooter;

  @NonNull
  public final KondoPageHeaderView headerView;

  @NonNull
  public final LinearLayout placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Stores the given references without checking them; bind is the path that guarantees each one
   * is non-null and of the declared type.
   */
  public FragmentCalendarFilterBinding(@NonNull FrameLayout rootView,
      @NonNull ActionButton applyButton, @NonNull AppCompatTextView clearButton,
      @NonNull HorizontalPillScrollView dateFiltersBar, @NonNull LinearLayout dayHeaders,
      @NonNull LinearLayout filterCalendarFooter, @NonNull KondoPageHeaderView headerView,
      @NonNull LinearLayout placeholder, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.clearButton = clearButton;
    this.dateFiltersBar = dateFiltersBar;
    this.dayHeaders = dayHeaders;
    this.filterCalendarFooter = filterCalendarFooter;
    this.headerView = headerView;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout's root itself, which bind must receive; the parent, if
    // given, only provides layout params. Attaching is done by hand afterwards, so a null parent
    // with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.fragment_calendar_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCalendarFilterBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID just searched, so
    // the code after the block runs only on failure; success returns from inside. For example, if
    // apply_button is found but clear_button is not, id holds R.id.clear_button and the error
    // names that resource. The lookups run in the listed order, so when several views are absent
    // only the first is reported.
    missingId: {
      id = R.id.apply_button;
      ActionButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.clear_button;
      AppCompatTextView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.date_filters_bar;
      HorizontalPillScrollView dateFiltersBar = ViewBindings.findChildViewById(rootView, id);
      if (dateFiltersBar == null) {
        break missingId;
      }

      id = R.id.day_headers;
      LinearLayout dayHeaders = ViewBindings.findChildViewById(rootView, id);
      if (dayHeaders == null) {
        break missingId;
      }

      id = R.id.filter_calendar_footer;
      LinearLayout filterCalendarFooter = ViewBindings.findChildViewById(rootView, id);
      if (filterCalendarFooter == null) {
        break missingId;
      }

      id = R.id.header_view;
      KondoPageHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.placeholder;
      LinearLayout placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // All eight children were found; the cast still requires the layout's root element to be a
      // FrameLayout.
      return new FragmentCalendarFilterBinding((FrameLayout) rootView, applyButton, clearButton,
          dateFiltersBar, dayHeaders, filterCalendarFooter, headerView, placeholder, recyclerView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message
    // identifies the view by its layout name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
