/*
 * Dialog that poses a skill question and checks the typed answer. The submit button and the
 * keyboard's Done action both go through onSubmitClicked, which compares the text with the
 * expected answer and either notifies the listener and closes or switches the field into error
 * mode. The back button goes through the dialog's normal back handling.
 */
package com.brironex.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.data.SkillBasedProblem;
import com.brironex.ui.utils.KeyboardUtils;
import com.brironex.ui.view.alert.FloatingLabelEditText;

public class LotteryChallengeDialog extends Dialog {

    private SkillBasedProblem mChallenge;
    private LotteryChallengeListener mListener;

    private FloatingLabelEditText mAnswerEditText;

    public LotteryChallengeDialog(Context context, SkillBasedProblem challenge, LotteryChallengeListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lottery_challenge);

        mChallenge = challenge;
        mListener = listener;
        TextView question = (TextView) findViewById(R.id.challenge_question);
        View submitButton = findViewById(R.id.challenge_submit_button);
        View backButton = findViewById(R.id.back_button);
        mAnswerEditText = (FloatingLabelEditText) findViewById(R.id.answer_edit_text);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Returns true for every editor action, so all of them are consumed, though only Done
        // submits.
        mAnswerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSubmitClicked();
                }
                return true;
            }
        });

        // The error text is set up front so that setErrorMode(true) in onSubmitClicked has a
        // message to show.
        mAnswerEditText.setErrorText(getContext().getString(R.string.lottery_challenge_dialog_incorrect_message));
        mAnswerEditText.setHint(getContext().getString(R.string.lottery_challenge_dialog_hint));

        question.setText(mChallenge.getQuestion());
    }

    private void onSubmitClicked() {
        // Focus and keyboard are dropped before checking, so they are gone whether the answer is
        // right or wrong.
        mAnswerEditText.clearFocus();
        KeyboardUtils.hideSoftKeyboard(getContext(), mAnswerEditText);
        // Only a correct answer with a listener set fires the callback and closes; every other
        // case, including a correct answer with no listener, shows the error.
        if (isAnswerCorrect() && mListener != null) {
            mListener.onCorrectAnswerSubmitted();
            this.dismiss();
        } else {
            mAnswerEditText.setErrorMode(true);
        }
    }

    private boolean isAnswerCorrect() {
        CharSequence currentAnswerText = mAnswerEditText.getText();
        // Exact character match, so case, spacing and surrounding whitespace all count: "Paris "
        // does not match "Paris".
        return currentAnswerText.toString().contentEquals(mChallenge.getAnswer());
    }

    public interface LotteryChallengeListener {
        void onCorrectAnswerSubmitted();
    }
}
