/*
 * Wraps a layout whose root view is itself a DiscoverHeaderView and gives callers typed access to
 * it. inflate builds the view tree and hands it to bind, which casts the root. The same object is
 * exposed both as discoverHeader and through getRoot.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.DiscoverHeaderView;

public final class AdapterDiscoverHeaderBinding {
  @NonNull
  private final DiscoverHeaderView rootView;

  @NonNull
  public final DiscoverHeaderView discoverHeader;

  private AdapterDiscoverHeaderBinding(@NonNull DiscoverHeaderView rootView,
      @NonNull DiscoverHeaderView discoverHeader) {
    this.rootView = rootView;
    this.discoverHeader = discoverHeader;
  }

  @NonNull
  public DiscoverHeaderView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDiscoverHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the parent only supplies layout params, and addView below
    // does the attaching. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_discover_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDiscoverHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A layout root of any other type throws ClassCastException here.
    DiscoverHeaderView discoverHeader = (DiscoverHeaderView) rootView;

    return new AdapterDiscoverHeaderBinding((DiscoverHeaderView) rootView, discoverHeader);
  }
}
