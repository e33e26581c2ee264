/*
 * Binds the view_find_my_order_link layout, whose root is itself its only view, so the binding
 * just wraps that TextView. ViewEmptyListBinding also calls bind on its included copy.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brironex.BriroNex.R;

/** The view_find_my_order_link layout: a single TextView. */
public final class ViewFindMyOrderLinkBinding {
  @NonNull public final TextView rootView;

  public ViewFindMyOrderLinkBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFindMyOrderLinkBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_find_my_order_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null argument fails here with the message rootView. Any non-null root must be a TextView for
   * the cast.
   */
  @NonNull
  public static ViewFindMyOrderLinkBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewFindMyOrderLinkBinding((TextView) rootView);
  }
}
