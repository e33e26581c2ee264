/*
 * Gives typed access to the views of the view_input_field merge layout: a TextInputLayout, its
 * TextInputEditText, an end icon and a helper text. A merge layout has no root of its own, so
 * inflate places the views into the given parent. bind then treats that parent as the root and
 * searches its children for the four ids.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds view_input_field, a merge layout: its views become children of the parent, which is the
 * root.
 */
public final class ViewInputFieldBinding {
  /**
   * The parent container into which the merge layout was inflated, not a view of the layout.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextInputEditText childView;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final TextView helperText;

  @NonNull
  public final TextInputLayout parentTextView;

  private ViewInputFieldBinding(@NonNull ViewGroup rootView, @NonNull TextInputEditText childView,
      @NonNull ImageView endIcon, @NonNull TextView helperText, @NonNull TextInputLayout parentTextView) {
    this.rootView = rootView;
    this.childView = childView;
    this.endIcon = endIcon;
    this.helperText = helperText;
    this.parentTextView = parentTextView;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /** A merge layout can only be inflated into its parent, so attachToParent must be true. */
  @NonNull
  public static ViewInputFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // LayoutInflater throws an InflateException for a merge layout when attachToParent is false,
    // so only the true case reaches bind. bind always receives parent, never the inflater's return
    // value.
    inflater.inflate(R.layout.view_input_field, parent, attachToParent);
    return bind(parent);
  }

  /**
   * Missing views are reported in the order edit text, end icon, helper text, text input layout.
   * rootView must be a ViewGroup.
   */
  @NonNull
  public static ViewInputFieldBinding bind(@NonNull View rootView) {
    TextInputEditText childView = ViewBindings.findChildViewById(rootView, R.id.child_view);
    ImageView endIcon = ViewBindings.findChildViewById(rootView, R.id.end_icon);
    TextView helperText = ViewBindings.findChildViewById(rootView, R.id.helper_text);
    TextInputLayout parentTextView = ViewBindings.findChildViewById(rootView, R.id.parent_text_view);
    int id = childView == null ? R.id.child_view : endIcon == null ? R.id.end_icon
        : helperText == null ? R.id.helper_text : parentTextView == null ? R.id.parent_text_view : 0;
    if (id != 0) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return new ViewInputFieldBinding((ViewGroup) rootView, childView, endIcon, helperText, parentTextView);
  }
}
