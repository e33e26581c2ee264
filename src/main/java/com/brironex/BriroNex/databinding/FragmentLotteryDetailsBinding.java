/*
 * Binds the five child views of a details screen (close, header, learn-more, next and a label) to
 * final fields, for typed access without repeated lookups. bind checks the IDs in a fixed order
 * and stops at the first one that is not found under the root. In that case it throws with that
 * ID's resource name. Otherwise it casts the root to ConstraintLayout and builds the instance.
 */
package com.brironex.BriroNex.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;

public final class FragmentLotteryDetailsBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView closeButton;

  @NonNull public final AppCompatTextView headerView;

  @NonNull public final AppCompatTextView learnMoreButton;

  @NonNull public final ActionButton nextButton;

  @NonNull public final AppCompatTextView showNameDateQuantityLabel;

  public FragmentLotteryDetailsBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton,
      @NonNull AppCompatTextView headerView,
      @NonNull AppCompatTextView learnMoreButton,
      @NonNull ActionButton nextButton,
      @NonNull AppCompatTextView showNameDateQuantityLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.headerView = headerView;
    this.learnMoreButton = learnMoreButton;
    this.nextButton = nextButton;
    this.showNameDateQuantityLabel = showNameDateQuantityLabel;
  }

  @NonNull
  public static FragmentLotteryDetailsBinding bind(@NonNull View rootView) {
    // The error path reads this after a break to name the absent view, so each lookup sets it
    // before searching.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.header_view;
      AppCompatTextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.learn_more_button;
      AppCompatTextView learnMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreButton == null) {
        break missingId;
      }

      // findChildViewById is generic, so the cast to ActionButton happens at this assignment; a
      // different view type under this ID fails with ClassCastException here, not with a null.
      id = R.id.next_button;
      ActionButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.show_name_date_quantity_label;
      AppCompatTextView showNameDateQuantityLabel = ViewBindings.findChildViewById(rootView, id);
      if (showNameDateQuantityLabel == null) {
        break missingId;
      }

      // Only reached after every lookup found a view; a learn-more "button" that is really a text
      // view is bound as AppCompatTextView, as declared.
      return new FragmentLotteryDetailsBinding((ConstraintLayout) rootView, closeButton, headerView,
          learnMoreButton, nextButton, showNameDateQuantityLabel);
    }
    // Reports the name rather than the integer, e.g. a message ending in id/next_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
