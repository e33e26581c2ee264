/*
 * Wraps a layout that holds a TabLayout, a divider view and a ViewPager2, exposing each as a final
 * field. inflate builds the layout and then calls bind, which finds the three children by ID and
 * casts the root to LinearLayout. getRoot returns that root. If a child ID is not found, bind
 * throws a NullPointerException naming it instead of returning a binding.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.brironex.BriroNex.R;

public final class FragmentOrdersBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final ViewPager2 fragmentPager;

  /**
   * Declared as a plain View, so any view type under tab_divider is accepted.
   */
  @NonNull public final View tabDivider;

  @NonNull public final TabLayout tabLayout;

  public FragmentOrdersBinding(
      @NonNull LinearLayout rootView,
      @NonNull ViewPager2 fragmentPager,
      @NonNull View tabDivider,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.fragmentPager = fragmentPager;
    this.tabDivider = tabDivider;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrdersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the inflater returns the new root itself; parent is still
    // passed so the root's layout params are built against it.
    View root = inflater.inflate(R.layout.fragment_orders, parent, false);
    // parent must be non-null when attachToParent is true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so the binding sees the same views whether or not the root
    // was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_pager;
      ViewPager2 fragmentPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPager == null) {
        break missingId;
      }

      id = R.id.tab_divider;
      View tabDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabDivider == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root cast comes only after all three children were found under it.
      return new FragmentOrdersBinding((LinearLayout) rootView, fragmentPager, tabDivider,
          tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
