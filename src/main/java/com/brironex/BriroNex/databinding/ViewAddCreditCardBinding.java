/*
 * Binds the view_add_credit_card layout. inflate builds the layout and passes it to bind, which
 * finds the five child views by id and returns them as typed fields along with the LinearLayout
 * root. A missing id stops binding with a NullPointerException that names that resource, so every
 * field of a returned binding is set.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.InputTextFieldView;

/** Binding for view_add_credit_card: the card number, expiry, security code and postal code inputs and the country spinner. */
public final class ViewAddCreditCardBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final InputTextFieldView cardNumberContainer;
  @NonNull public final InputTextFieldView expirationDateContainer;
  @NonNull public final InputTextFieldView securityCodeContainer;
  @NonNull public final InputTextFieldView zipCodeContainer;
  @NonNull public final Spinner countrySpinner;

  private ViewAddCreditCardBinding(@NonNull LinearLayout rootView, @NonNull InputTextFieldView cardNumberContainer,
      @NonNull InputTextFieldView expirationDateContainer, @NonNull InputTextFieldView securityCodeContainer,
      @NonNull InputTextFieldView zipCodeContainer, @NonNull Spinner countrySpinner) {
    this.rootView = rootView;
    this.cardNumberContainer = cardNumberContainer;
    this.expirationDateContainer = expirationDateContainer;
    this.securityCodeContainer = securityCodeContainer;
    this.zipCodeContainer = zipCodeContainer;
    this.countrySpinner = countrySpinner;
  }

  @NonNull
  public static ViewAddCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the parent only shapes the layout params. The view is
    // added by hand below only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.view_add_credit_card, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ViewAddCreditCardBinding bind(@NonNull View rootView) {
    // The order of the ids matches the casts below: indexes 0 to 3 are the input fields and index
    // 4 is the spinner.
    int[] ids = {R.id.card_number_container, R.id.expiration_date_container, R.id.security_code_container, R.id.zip_code_container, R.id.country_spinner};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The message gives the resource name of the first id that was not found.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // The root is cast to LinearLayout, so bind throws ClassCastException if the root is of any
    // other type.
    return new ViewAddCreditCardBinding((LinearLayout) rootView, (InputTextFieldView) views[0], (InputTextFieldView) views[1],
        (InputTextFieldView) views[2], (InputTextFieldView) views[3], (Spinner) views[4]);
  }
}
