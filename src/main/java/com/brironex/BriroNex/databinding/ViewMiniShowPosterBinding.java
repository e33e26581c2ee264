/*
 * Wraps the inflated mini show poster layout and gives typed references to its child views.
 * Callers either use inflate, which hands off to bind, or call bind on an existing view. bind
 * looks up each required child once and throws if any is absent, so every public field is set
 * after construction.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.showposter.ShowPosterImageView;

public final class ViewMiniShowPosterBinding {

  @NonNull
  public final CardView clickWrapper;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ShowPosterImageView posterImage;

  @NonNull
  public final AppCompatTextView priceFromLabel;

  @NonNull
  public final AppCompatTextView rushLotteryBadge;

  @NonNull
  public final AppCompatTextView showName;

  @NonNull
  private final CardView rootView;

  /**
   * Only bind calls this, after every lookup has succeeded; rootView and clickWrapper receive the
   * same CardView instance.
   */
  private ViewMiniShowPosterBinding(@NonNull CardView rootView, @NonNull CardView clickWrapper,
      @NonNull ConstraintLayout container, @NonNull ShowPosterImageView posterImage,
      @NonNull AppCompatTextView priceFromLabel, @NonNull AppCompatTextView rushLotteryBadge,
      @NonNull AppCompatTextView showName) {
    this.rootView = rootView;
    this.clickWrapper = clickWrapper;
    this.container = container;
    this.posterImage = posterImage;
    this.priceFromLabel = priceFromLabel;
    this.rushLotteryBadge = rushLotteryBadge;
    this.showName = showName;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMiniShowPosterBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout parameters, while
    // the explicit addView below decides whether the view is attached.
    View root = inflater.inflate(R.layout.view_mini_show_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMiniShowPosterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource id in id before searching, so a break out of this block
    // leaves id naming the first missing view; if price_from_label is absent, id holds
    // R.id.price_from_label and the message names it.
    missingId: {
      // The layout root itself serves as the click wrapper; a root that is not a CardView ends in
      // a ClassCastException here rather than the missing-view error.
      CardView clickWrapper = (CardView) rootView;

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.poster_image;
      ShowPosterImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.price_from_label;
      AppCompatTextView priceFromLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceFromLabel == null) {
        break missingId;
      }

      id = R.id.rush_lottery_badge;
      AppCompatTextView rushLotteryBadge = ViewBindings.findChildViewById(rootView, id);
      if (rushLotteryBadge == null) {
        break missingId;
      }

      id = R.id.show_name;
      AppCompatTextView showName = ViewBindings.findChildViewById(rootView, id);
      if (showName == null) {
        break missingId;
      }

      return new ViewMiniShowPosterBinding((CardView) rootView, clickWrapper, container, posterImage,
          priceFromLabel, rushLotteryBadge, showName);
    }
    // Reached only through a break, when a required child was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
