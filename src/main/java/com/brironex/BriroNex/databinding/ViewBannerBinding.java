/*
 * Wraps the views of the view_banner merge layout so callers reach the action text, close button,
 * icon and title as typed fields. inflate adds the layout's views straight into the given parent
 * and then binds that parent, so the parent itself becomes the root. bind can also be called on a
 * parent that already holds these views.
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

/** Binds view_banner, a merge layout inflated into its parent, which is the root. */
public final class ViewBannerBinding {
  /**
   * The parent that received the merged views, held privately and exposed through getRoot.
   */
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ViewBannerBinding(@NonNull ViewGroup rootView, @NonNull TextView actionText,
      @NonNull ImageView closeButton, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.closeButton = closeButton;
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /**
   * The two-argument inflate attaches the inflated views to parent, so parent must be non-null.
   * With a merge layout there is no other root, so parent is what gets bound.
   */
  @NonNull
  public static ViewBannerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.view_banner, parent);
    return bind(parent);
  }

  /**
   * All four views are looked up among rootView's children before any check. The ternary chain
   * then picks the first missing one in the order action text, close button, icon, title, or 0
   * when all exist; e.g. with close button and title both absent, the exception names only
   * close_button. rootView must be a ViewGroup for the final cast.
   */
  @NonNull
  public static ViewBannerBinding bind(@NonNull View rootView) {
    TextView actionText = ViewBindings.findChildViewById(rootView, R.id.action_text);
    ImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
    int id = actionText == null ? R.id.action_text : closeButton == null ? R.id.close_button
        : icon == null ? R.id.icon : title == null ? R.id.title : 0;
    if (id != 0) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return new ViewBannerBinding((ViewGroup) rootView, actionText, closeButton, icon, title);
  }
}
