/*
 * Binds the view_contact_details layout: a LinearLayout root with a header label, a full-name
 * input, a phone input and an e-mail input. inflate builds the layout using the parent only as a
 * source of layout parameters, adds it when attachToParent is set, and then calls bind. bind
 * resolves all four views before checking any and fails as a whole if one is missing, so callers
 * receive either a complete binding or an exception.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.InputTextFieldView;
import com.brironex.ui.view.PhoneInputView;

/** Binds view_contact_details: a header, then the name, phone and e-mail inputs. */
public final class ViewContactDetailsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final InputTextFieldView emailAddressField;

  @NonNull
  public final InputTextFieldView fullNameField;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final PhoneInputView phoneField;

  private ViewContactDetailsBinding(@NonNull LinearLayout rootView, @NonNull InputTextFieldView emailAddressField,
      @NonNull InputTextFieldView fullNameField, @NonNull TextView headerLabel, @NonNull PhoneInputView phoneField) {
    this.rootView = rootView;
    this.emailAddressField = emailAddressField;
    this.fullNameField = fullNameField;
    this.headerLabel = headerLabel;
    this.phoneField = phoneField;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must not be null because addView is called on it.
   */
  @NonNull
  public static ViewContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_contact_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ternary chain reports the first absent view in the order e-mail, full name, header, phone.
   * A result of 0 means all four exist, since a valid resource id is never 0.
   */
  @NonNull
  public static ViewContactDetailsBinding bind(@NonNull View rootView) {
    InputTextFieldView emailAddressField = ViewBindings.findChildViewById(rootView, R.id.email_address_field);
    InputTextFieldView fullNameField = ViewBindings.findChildViewById(rootView, R.id.full_name_field);
    TextView headerLabel = ViewBindings.findChildViewById(rootView, R.id.header_label);
    PhoneInputView phoneField = ViewBindings.findChildViewById(rootView, R.id.phone_field);
    int id = emailAddressField == null ? R.id.email_address_field : fullNameField == null ? R.id.full_name_field
        : headerLabel == null ? R.id.header_label : phoneField == null ? R.id.phone_field : 0;
    if (id != 0) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return new ViewContactDetailsBinding((LinearLayout) rootView, emailAddressField, fullNameField, headerLabel, phoneField);
  }
}
