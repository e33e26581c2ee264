/*
 * Binds the lottery confirmation layout's email and message text views to typed fields. bind is
 * the only factory here, so the caller supplies a view tree inflated elsewhere; it looks up the
 * two IDs in order and throws naming the first one absent.
 */
package com.brironex.BriroNex.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;

public final class FragmentLotteryConfirmationBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView lotteryConfirmationEmail;

  @NonNull
  public final AppCompatTextView lotteryConfirmationMessage;

  public FragmentLotteryConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView lotteryConfirmationEmail,
      @NonNull AppCompatTextView lotteryConfirmationMessage) {
    this.rootView = rootView;
    this.lotteryConfirmationEmail = lotteryConfirmationEmail;
    this.lotteryConfirmationMessage = lotteryConfirmationMessage;
  }

  public static FragmentLotteryConfirmationBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, report its resource name.
    int id;
    // The labeled block exits with id set to the ID that failed, so the code after the block
    // reports the right name. If lottery_confirmation_email is absent, the message lookup never
    // runs.
    missingId: {
      id = R.id.lottery_confirmation_email;
      AppCompatTextView lotteryConfirmationEmail = ViewBindings.findChildViewById(rootView, id);
      if (lotteryConfirmationEmail == null) {
        break missingId;
      }

      id = R.id.lottery_confirmation_message;
      AppCompatTextView lotteryConfirmationMessage = ViewBindings.findChildViewById(rootView, id);
      if (lotteryConfirmationMessage == null) {
        break missingId;
      }

      // Both text views were found; the root passed in must be a ConstraintLayout or the cast
      // throws.
      return new FragmentLotteryConfirmationBinding((ConstraintLayout) rootView,
          lotteryConfirmationEmail, lotteryConfirmationMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
