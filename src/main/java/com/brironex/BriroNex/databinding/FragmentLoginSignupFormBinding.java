/*
 * Exposes the sign-up form's views as typed fields: name inputs, phone input, consent checkbox,
 * labels, back and action buttons, and the scroll container. inflate inflates the form layout
 * detached, optionally adds it to the parent, then delegates to bind. bind searches below the root
 * for each of nine IDs in turn and stops at the first one not found, throwing with its resource
 * name. Only a fully resolved set of views ever reaches the constructor through bind.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;
import com.brironex.ui.view.InputTextFieldView;
import com.brironex.ui.view.PhoneInputView;

public final class FragmentLoginSignupFormBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ActionButton actionButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final InputTextFieldView firstName;

  @NonNull
  public final AppCompatTextView formLabel;

  @NonNull
  public final InputTextFieldView lastName;

  @NonNull
  public final CheckBox marketingConsentCheckbox;

  @NonNull
  public final PhoneInputView phoneNumber;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView signUpDisclaimer;

  /**
   * The constructor performs no lookups or checks; code that calls it directly must supply
   * non-null views itself.
   */
  public FragmentLoginSignupFormBinding(@NonNull LinearLayout rootView,
      @NonNull ActionButton actionButton, @NonNull ImageView backButton,
      @NonNull InputTextFieldView firstName, @NonNull AppCompatTextView formLabel,
      @NonNull InputTextFieldView lastName, @NonNull CheckBox marketingConsentCheckbox,
      @NonNull PhoneInputView phoneNumber, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView signUpDisclaimer) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.backButton = backButton;
    this.firstName = firstName;
    this.formLabel = formLabel;
    this.lastName = lastName;
    this.marketingConsentCheckbox = marketingConsentCheckbox;
    this.phoneNumber = phoneNumber;
    this.scrollView = scrollView;
    this.signUpDisclaimer = signUpDisclaimer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginSignupFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation gives bind the form's own root view; attaching happens afterwards and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_signup_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLoginSignupFormBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // id is reassigned before every lookup, so when a break leaves the block it names the view
    // that failed. If first_name and last_name exist but marketing_consent_checkbox does not, the
    // loop of checks ends there and the remaining three IDs are never searched. Reordering these
    // steps changes which ID is reported when several are absent.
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

      id = R.id.first_name;
      InputTextFieldView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.form_label;
      AppCompatTextView formLabel = ViewBindings.findChildViewById(rootView, id);
      if (formLabel == null) {
        break missingId;
      }

      id = R.id.last_name;
      InputTextFieldView lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.marketing_consent_checkbox;
      CheckBox marketingConsentCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (marketingConsentCheckbox == null) {
        break missingId;
      }

      id = R.id.phone_number;
      PhoneInputView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sign_up_disclaimer;
      AppCompatTextView signUpDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (signUpDisclaimer == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root must be a LinearLayout or the cast
      // throws.
      return new FragmentLoginSignupFormBinding((LinearLayout) rootView, actionButton, backButton,
          firstName, formLabel, lastName, marketingConsentCheckbox, phoneNumber, scrollView,
          signUpDisclaimer);
    }
    // The thrown NullPointerException carries the full resource name of the first absent view,
    // found from the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
