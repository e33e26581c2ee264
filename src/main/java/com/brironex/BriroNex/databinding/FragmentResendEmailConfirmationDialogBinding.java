/*
 * Gives typed access to a dialog for resending an email confirmation: header, body and support
 * text, an email input field, two icons, and cancel, resend and post-success OK buttons. inflate
 * creates the layout without attaching it, optionally adds it to the parent, and then calls bind.
 * bind looks up the nine children by ID in a fixed order and casts the root to ConstraintLayout.
 * The first ID not found stops the lookup and is reported by resource name, so no partly filled
 * binding is returned. getRoot returns that same root.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;
import com.brironex.ui.view.InputTextFieldView;

public final class FragmentResendEmailConfirmationDialogBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * Body, header and support texts are three separate views, each required under its own ID.
   */
  @NonNull public final AppCompatTextView bodyText;

  @NonNull public final ActionButton cancelButton;

  @NonNull public final InputTextFieldView emailAddressField;

  @NonNull public final ImageView emailIcon;

  @NonNull public final AppCompatTextView headerText;

  @NonNull public final ImageView pillIcon;

  /**
   * Separate from resendButton and cancelButton; bind requires all three to exist in the layout,
   * whether or not each is visible at the time.
   */
  @NonNull public final ActionButton postSuccessOkButton;

  @NonNull public final ActionButton resendButton;

  @NonNull public final AppCompatTextView supportText;

  public FragmentResendEmailConfirmationDialogBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bodyText,
      @NonNull ActionButton cancelButton,
      @NonNull InputTextFieldView emailAddressField,
      @NonNull ImageView emailIcon,
      @NonNull AppCompatTextView headerText,
      @NonNull ImageView pillIcon,
      @NonNull ActionButton postSuccessOkButton,
      @NonNull ActionButton resendButton,
      @NonNull AppCompatTextView supportText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.cancelButton = cancelButton;
    this.emailAddressField = emailAddressField;
    this.emailIcon = emailIcon;
    this.headerText = headerText;
    this.pillIcon = pillIcon;
    this.postSuccessOkButton = postSuccessOkButton;
    this.resendButton = resendButton;
    this.supportText = supportText;
  }

  /**
   * Returns the root that bind cast to ConstraintLayout, the view to hand to whatever hosts this
   * layout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Works with a null parent as long as attachToParent is false; passing true with a null parent
   * fails in addView.
   */
  @NonNull
  public static FragmentResendEmailConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; the manual addView below decides
    // attachment, so the value returned here is always the layout root.
    View root = inflater.inflate(R.layout.fragment_resend_email_confirmation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so lookups search only this layout's
    // sub-tree.
    return bind(root);
  }

  @NonNull
  public static FragmentResendEmailConfirmationDialogBinding bind(@NonNull View rootView) {
    // Updated before each of the nine searches, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: any null lookup breaks out to one shared throw instead of nine separate ones.
    missingId: {
      id = R.id.body_text;
      AppCompatTextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ActionButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The custom input-field type is checked at this assignment; a view of another type under
      // this ID fails with ClassCastException, not with a null.
      id = R.id.email_address_field;
      InputTextFieldView emailAddressField = ViewBindings.findChildViewById(rootView, id);
      if (emailAddressField == null) {
        break missingId;
      }

      id = R.id.email_icon;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.header_text;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.pill_icon;
      ImageView pillIcon = ViewBindings.findChildViewById(rootView, id);
      if (pillIcon == null) {
        break missingId;
      }

      id = R.id.post_success_ok_button;
      ActionButton postSuccessOkButton = ViewBindings.findChildViewById(rootView, id);
      if (postSuccessOkButton == null) {
        break missingId;
      }

      id = R.id.resend_button;
      ActionButton resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.support_text;
      AppCompatTextView supportText = ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) {
        break missingId;
      }

      // Reached only when all nine lookups found views; the constructor takes them in the same
      // order as the fields.
      return new FragmentResendEmailConfirmationDialogBinding((ConstraintLayout) rootView, bodyText,
          cancelButton, emailAddressField, emailIcon, headerText, pillIcon, postSuccessOkButton,
          resendButton, supportText);
    }
    // For example, if only the pill icon is absent, the first five lookups pass and the message
    // ends in id/pill_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
