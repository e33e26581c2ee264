/*
 * Binds the views of a question-and-answer screen: a problem text, an input field, a submit
 * button, a message text, a title and a back button. bind looks each one up by ID under the given
 * root, in a fixed order, and builds the binding only when all six are found. Otherwise it throws
 * a NullPointerException naming the first absent ID. The fields are final, so a binding always
 * points at the views found when bind ran.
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
import com.brironex.ui.view.InputTextFieldView;

public final class FragmentLotterySkillsTestBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ImageView backButton;

  /**
   * Stored as the project's InputTextFieldView; views inside it are not bound by this class.
   */
  @NonNull public final InputTextFieldView inputField;

  @NonNull public final AppCompatTextView messageText;

  /**
   * Separate from messageText; the two are distinct views found under distinct IDs.
   */
  @NonNull public final AppCompatTextView problemText;

  @NonNull public final ActionButton submitButton;

  @NonNull public final AppCompatTextView title;

  public FragmentLotterySkillsTestBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton,
      @NonNull InputTextFieldView inputField,
      @NonNull AppCompatTextView messageText,
      @NonNull AppCompatTextView problemText,
      @NonNull ActionButton submitButton,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.inputField = inputField;
    this.messageText = messageText;
    this.problemText = problemText;
    this.submitButton = submitButton;
    this.title = title;
  }

  @NonNull
  public static FragmentLotterySkillsTestBinding bind(@NonNull View rootView) {
    // Tracks the ID under search; its value at the break decides which name the exception reports.
    int id;
    // Early break on the first null means later IDs are not searched, so only one absent view is
    // reported even if several are absent.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.input_field;
      InputTextFieldView inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.message_text;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.problem_text;
      AppCompatTextView problemText = ViewBindings.findChildViewById(rootView, id);
      if (problemText == null) {
        break missingId;
      }

      id = R.id.submit_button;
      ActionButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The generic title ID must resolve under this root; findChildViewById searches only the
      // root's descendants and returns a single match.
      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, after every child was found.
      return new FragmentLotterySkillsTestBinding((ConstraintLayout) rootView, backButton,
          inputField, messageText, problemText, submitButton, title);
    }
    // For example, if submit_button is absent, the earlier lookups succeed and the message names
    // id/submit_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
