/*
 * Holds typed references to the six child views of a contact-details screen, plus its root, so
 * callers need no lookups of their own. The static bind method takes a root that is already
 * inflated and looks up each required child by resource ID in a fixed order. It passes the found
 * views to the constructor, which only stores them. The first ID that cannot be found stops the
 * lookup and is named in the thrown exception, so a partly filled binding is never returned. All
 * fields are final and set once.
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
import com.brironex.ui.view.ContactDetailsView;

public final class FragmentLotteryContactDetailsBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; a root of any other type fails with
   * ClassCastException, but only after all six child lookups have passed.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ActionButton actionButton;

  @NonNull public final ImageView backButton;

  @NonNull public final ContactDetailsView contactView;

  @NonNull public final AppCompatTextView instructions;

  @NonNull public final AppCompatTextView nameTitle;

  @NonNull public final AppCompatTextView termsAndConditions;

  public FragmentLotteryContactDetailsBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ActionButton actionButton,
      @NonNull ImageView backButton,
      @NonNull ContactDetailsView contactView,
      @NonNull AppCompatTextView instructions,
      @NonNull AppCompatTextView nameTitle,
      @NonNull AppCompatTextView termsAndConditions) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.backButton = backButton;
    this.contactView = contactView;
    this.instructions = instructions;
    this.nameTitle = nameTitle;
    this.termsAndConditions = termsAndConditions;
  }

  @NonNull
  public static FragmentLotteryContactDetailsBinding bind(@NonNull View rootView) {
    // Always holds the ID being looked up, so after a break it still names the view that was not
    // found.
    int id;
    // Labeled block: each failed lookup breaks out to the single error path after it, instead of
    // repeating the throw six times.
    missingId: {
      id = R.id.action_button;
      ActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contact_view;
      ContactDetailsView contactView = ViewBindings.findChildViewById(rootView, id);
      if (contactView == null) {
        break missingId;
      }

      id = R.id.instructions;
      AppCompatTextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.name_title;
      AppCompatTextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.terms_and_conditions;
      AppCompatTextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the root cast comes last, so an
      // absent child is reported before a wrong root type.
      return new FragmentLotteryContactDetailsBinding((ConstraintLayout) rootView, actionButton,
          backButton, contactView, instructions, nameTitle, termsAndConditions);
    }
    // getResourceName turns the integer ID into its full package:type/entry name; for example,
    // when the name title is absent the message ends in id/name_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
