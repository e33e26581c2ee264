/*
 * Binds the lottery claim layout's claim, close and decline controls and its details text to typed
 * fields. inflate inflates the layout detached, attaches it when asked, and forwards the root to
 * bind. bind searches for the four IDs in order and throws at the first one absent, so a returned
 * binding has all four views and a LinearLayout root.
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
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;

public final class FragmentLotteryClaimBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ActionButton claimButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final AppCompatTextView declineButton;

  @NonNull
  public final AppCompatTextView lotteryDetails;

  public FragmentLotteryClaimBinding(@NonNull LinearLayout rootView,
      @NonNull ActionButton claimButton, @NonNull ImageView closeButton,
      @NonNull AppCompatTextView declineButton, @NonNull AppCompatTextView lotteryDetails) {
    this.rootView = rootView;
    this.claimButton = claimButton;
    this.closeButton = closeButton;
    this.declineButton = declineButton;
    this.lotteryDetails = lotteryDetails;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLotteryClaimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root for bind; the view is added to the parent only
    // afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.fragment_lottery_claim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLotteryClaimBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // Each lookup sets id before searching; a null result breaks to the code after the block with
    // that id intact. If claim_button and close_button resolve but decline_button does not, id
    // holds R.id.decline_button and lottery_details is never searched.
    missingId: {
      id = R.id.claim_button;
      ActionButton claimButton = ViewBindings.findChildViewById(rootView, id);
      if (claimButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.decline_button;
      AppCompatTextView declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.lottery_details;
      AppCompatTextView lotteryDetails = ViewBindings.findChildViewById(rootView, id);
      if (lotteryDetails == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast is applied only after all four children are
      // found.
      return new FragmentLotteryClaimBinding((LinearLayout) rootView, claimButton, closeButton,
          declineButton, lotteryDetails);
    }
    // The resource name of the first absent ID goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
