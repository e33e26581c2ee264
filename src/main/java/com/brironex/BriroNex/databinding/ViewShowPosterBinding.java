/*
 * Binds the show poster layout: a ConstraintLayout root with the poster image and its ripple view,
 * price labels, rating view, badges, a see-more label and the show name. inflate builds the tree
 * and hands it to bind. bind casts the root, then resolves thirteen children by id one after
 * another in the order declared. The binding is built only once every lookup has succeeded. The
 * first null result stops the sequence with a NullPointerException naming that id, so callers can
 * read every field without null checks.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.RatingView;
import com.brironex.ui.view.showposter.ShowPosterImageView;

public final class ViewShowPosterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, exposed under the layout root's name.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View extraSpace;

  @NonNull
  public final ShowPosterImageView posterImage;

  @NonNull
  public final View posterImageRipple;

  @NonNull
  public final AppCompatTextView priceAmountLabel;

  @NonNull
  public final AppCompatTextView priceFromLabel;

  /**
   * Group is a ConstraintLayout helper whose visibility is applied to the views it references.
   */
  @NonNull
  public final Group priceGroup;

  @NonNull
  public final RatingView ratingView;

  @NonNull
  public final AppCompatTextView rushLotteryBadge;

  @NonNull
  public final View savingsBadgeBackground;

  @NonNull
  public final Group savingsBadgeGroup;

  @NonNull
  public final AppCompatTextView savingsBadgeSaveLabel;

  @NonNull
  public final AppCompatTextView seeMoreLabel;

  @NonNull
  public final AppCompatTextView showName;

  private ViewShowPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull View extraSpace,
      @NonNull ShowPosterImageView posterImage, @NonNull View posterImageRipple,
      @NonNull AppCompatTextView priceAmountLabel, @NonNull AppCompatTextView priceFromLabel,
      @NonNull Group priceGroup, @NonNull RatingView ratingView,
      @NonNull AppCompatTextView rushLotteryBadge, @NonNull View savingsBadgeBackground,
      @NonNull Group savingsBadgeGroup, @NonNull AppCompatTextView savingsBadgeSaveLabel,
      @NonNull AppCompatTextView seeMoreLabel, @NonNull AppCompatTextView showName) {
    this.rootView = rootView;
    this.container = container;
    this.extraSpace = extraSpace;
    this.posterImage = posterImage;
    this.posterImageRipple = posterImageRipple;
    this.priceAmountLabel = priceAmountLabel;
    this.priceFromLabel = priceFromLabel;
    this.priceGroup = priceGroup;
    this.ratingView = ratingView;
    this.rushLotteryBadge = rushLotteryBadge;
    this.savingsBadgeBackground = savingsBadgeBackground;
    this.savingsBadgeGroup = savingsBadgeGroup;
    this.savingsBadgeSaveLabel = savingsBadgeSaveLabel;
    this.seeMoreLabel = seeMoreLabel;
    this.showName = showName;
  }

  @NonNull
  public static ViewShowPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it afterwards when requested. parent must
    // therefore be non-null in that case, and bind always receives the new root.
    View root = inflater.inflate(R.layout.view_show_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShowPosterBinding bind(@NonNull View rootView) {
    int id;
    // Each step first stores the id it is about to search for, so after a break id names the
    // missing view. With poster_image absent, id is R.id.poster_image and the eleven later lookups
    // are skipped.
    missingId: {
      // container aliases the root. The cast throws ClassCastException for a non-ConstraintLayout
      // root before any id is searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.extra_space;
      // findChildViewById searches the views below rootView and returns null when none has the id.
      // The check below turns that null into a break.
      View extraSpace = ViewBindings.findChildViewById(rootView, R.id.extra_space);
      if (extraSpace == null) {
        break missingId;
      }

      id = R.id.poster_image;
      ShowPosterImageView posterImage = ViewBindings.findChildViewById(rootView, R.id.poster_image);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.poster_image_ripple;
      View posterImageRipple = ViewBindings.findChildViewById(rootView, R.id.poster_image_ripple);
      if (posterImageRipple == null) {
        break missingId;
      }

      id = R.id.price_amount_label;
      AppCompatTextView priceAmountLabel = ViewBindings.findChildViewById(rootView, R.id.price_amount_label);
      if (priceAmountLabel == null) {
        break missingId;
      }

      id = R.id.price_from_label;
      AppCompatTextView priceFromLabel = ViewBindings.findChildViewById(rootView, R.id.price_from_label);
      if (priceFromLabel == null) {
        break missingId;
      }

      id = R.id.price_group;
      // Groups are looked up the same way as views, so a missing Group also aborts the binding.
      Group priceGroup = ViewBindings.findChildViewById(rootView, R.id.price_group);
      if (priceGroup == null) {
        break missingId;
      }

      id = R.id.rating_view;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, R.id.rating_view);
      if (ratingView == null) {
        break missingId;
      }

      id = R.id.rush_lottery_badge;
      AppCompatTextView rushLotteryBadge = ViewBindings.findChildViewById(rootView, R.id.rush_lottery_badge);
      if (rushLotteryBadge == null) {
        break missingId;
      }

      id = R.id.savings_badge_background;
      View savingsBadgeBackground = ViewBindings.findChildViewById(rootView, R.id.savings_badge_background);
      if (savingsBadgeBackground == null) {
        break missingId;
      }

      id = R.id.savings_badge_group;
      Group savingsBadgeGroup = ViewBindings.findChildViewById(rootView, R.id.savings_badge_group);
      if (savingsBadgeGroup == null) {
        break missingId;
      }

      id = R.id.savings_badge_save_label;
      AppCompatTextView savingsBadgeSaveLabel = ViewBindings.findChildViewById(rootView, R.id.savings_badge_save_label);
      if (savingsBadgeSaveLabel == null) {
        break missingId;
      }

      id = R.id.see_more_label;
      AppCompatTextView seeMoreLabel = ViewBindings.findChildViewById(rootView, R.id.see_more_label);
      if (seeMoreLabel == null) {
        break missingId;
      }

      id = R.id.show_name;
      AppCompatTextView showName = ViewBindings.findChildViewById(rootView, R.id.show_name);
      if (showName == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null, so every field of the binding is
      // set.
      return new ViewShowPosterBinding((ConstraintLayout) rootView, container, extraSpace,
          posterImage, posterImageRipple, priceAmountLabel, priceFromLabel, priceGroup, ratingView,
          rushLotteryBadge, savingsBadgeBackground, savingsBadgeGroup, savingsBadgeSaveLabel,
          seeMoreLabel, showName);
    }
    // getResourceName renders the failing id as package:id/name. For example, the message ends in
    // id/show_name when the last lookup is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
