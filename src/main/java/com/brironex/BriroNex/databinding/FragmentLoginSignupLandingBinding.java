/*
 * Collects the landing sheet's views: the close button, the header image and texts, the segmented
 * login/sign-up switch, the two button containers with their email and Google buttons, and the
 * terms text. inflate creates the layout detached, optionally attaches it, then calls bind on the
 * result. bind resolves twelve child IDs in sequence, leaving through a labeled block on the first
 * miss to throw with that ID's resource name. On success it casts the root to ConstraintLayout and
 * passes every view to the constructor, so a binding from bind or inflate holds no null fields.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;
import com.brironex.ui.view.SegmentedSelectorView;

public final class FragmentLoginSignupLandingBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ActionButton emailLogInButton;

  @NonNull
  public final ActionButton emailSignUpButton;

  @NonNull
  public final ActionButton googleLogInButton;

  @NonNull
  public final ActionButton googleSignUpButton;

  @NonNull
  public final ImageView headerBackground;

  @NonNull
  public final LinearLayout logInButtonsContainer;

  @NonNull
  public final AppCompatTextView logInHeader;

  @NonNull
  public final SegmentedSelectorView loginSignupSwitch;

  @NonNull
  public final LinearLayout signUpButtonsContainer;

  @NonNull
  public final AppCompatTextView signUpHeader;

  @NonNull
  public final AppCompatTextView termsDisclaimer;

  /**
   * Takes the root plus the twelve children in the same order bind resolves them; it only assigns
   * fields and does not check the views it receives.
   */
  public FragmentLoginSignupLandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull ActionButton emailLogInButton,
      @NonNull ActionButton emailSignUpButton, @NonNull ActionButton googleLogInButton,
      @NonNull ActionButton googleSignUpButton, @NonNull ImageView headerBackground,
      @NonNull LinearLayout logInButtonsContainer, @NonNull AppCompatTextView logInHeader,
      @NonNull SegmentedSelectorView loginSignupSwitch,
      @NonNull LinearLayout signUpButtonsContainer, @NonNull AppCompatTextView signUpHeader,
      @NonNull AppCompatTextView termsDisclaimer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.emailLogInButton = emailLogInButton;
    this.emailSignUpButton = emailSignUpButton;
    this.googleLogInButton = googleLogInButton;
    this.googleSignUpButton = googleSignUpButton;
    this.headerBackground = headerBackground;
    this.logInButtonsContainer = logInButtonsContainer;
    this.logInHeader = logInHeader;
    this.loginSignupSwitch = loginSignupSwitch;
    this.signUpButtonsContainer = signUpButtonsContainer;
    this.signUpHeader = signUpHeader;
    this.termsDisclaimer = termsDisclaimer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginSignupLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the landing layout's root, not the parent, which
    // is what bind expects; the parent contributes layout params only. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_login_signup_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLoginSignupLandingBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // The labeled block serves as a shared failure exit: every lookup sets id first, and a null
    // result breaks out so the code after the block sees that id. For example, if close_button
    // through google_sign_up_button resolve but header_background does not, six lookups have run,
    // id holds R.id.header_background, and the six later IDs are never searched. Success returns
    // from inside the block, so the code after it runs only on a failed lookup.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.email_log_in_button;
      ActionButton emailLogInButton = ViewBindings.findChildViewById(rootView, id);
      if (emailLogInButton == null) {
        break missingId;
      }

      id = R.id.email_sign_up_button;
      ActionButton emailSignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSignUpButton == null) {
        break missingId;
      }

      id = R.id.google_log_in_button;
      ActionButton googleLogInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleLogInButton == null) {
        break missingId;
      }

      id = R.id.google_sign_up_button;
      ActionButton googleSignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignUpButton == null) {
        break missingId;
      }

      id = R.id.header_background;
      ImageView headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.log_in_buttons_container;
      LinearLayout logInButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (logInButtonsContainer == null) {
        break missingId;
      }

      id = R.id.log_in_header;
      AppCompatTextView logInHeader = ViewBindings.findChildViewById(rootView, id);
      if (logInHeader == null) {
        break missingId;
      }

      id = R.id.login_signup_switch;
      SegmentedSelectorView loginSignupSwitch = ViewBindings.findChildViewById(rootView, id);
      if (loginSignupSwitch == null) {
        break missingId;
      }

      id = R.id.sign_up_buttons_container;
      LinearLayout signUpButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (signUpButtonsContainer == null) {
        break missingId;
      }

      id = R.id.sign_up_header;
      AppCompatTextView signUpHeader = ViewBindings.findChildViewById(rootView, id);
      if (signUpHeader == null) {
        break missingId;
      }

      id = R.id.terms_disclaimer;
      AppCompatTextView termsDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (termsDisclaimer == null) {
        break missingId;
      }

      // Every child was found; the root element must be a ConstraintLayout or this cast throws
      // ClassCastException.
      return new FragmentLoginSignupLandingBinding((ConstraintLayout) rootView, closeButton,
          emailLogInButton, emailSignUpButton, googleLogInButton, googleSignUpButton,
          headerBackground, logInButtonsContainer, logInHeader, loginSignupSwitch,
          signUpButtonsContainer, signUpHeader, termsDisclaimer);
    }
    // The numeric id is converted to its package:type/entry name so the message names the absent
    // view; only one ID is reported per failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
