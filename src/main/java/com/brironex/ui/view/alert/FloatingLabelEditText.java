/*
 * Builds a text input with a label that takes over from the hint once the field is focused, an
 * underline, and an error line. Gaining focus clears error mode, shows the label and blanks the
 * hint, since the label now carries that text. setErrorText only sets the message; setErrorMode
 * decides whether it shows and switches the underline and label between red and grey. Losing focus
 * does not bring the hint back or hide the label.
 */
package com.brironex.ui.view.alert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.FontEditText;
import com.brironex.ui.view.FontTextView;

public class FloatingLabelEditText extends LinearLayout {
    private View mBaseLine;
    private FontEditText mEditText;
    private FontTextView mFloatingLabel;
    private FontTextView mErrorLabel;
    private String mFloatingText;
    private String mErrorText;

    public FloatingLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.view_floating_label_edittext, this);

        mBaseLine = view.findViewById(R.id.floating_label_divider);
        mEditText = (FontEditText)view.findViewById(R.id.floating_label_edit_text);
        mFloatingLabel = (FontTextView)view.findViewById(R.id.floating_label_text);
        mErrorLabel = (FontTextView)view.findViewById(R.id.error_label);
        // The field starts out of error mode, with a grey underline and label and a hidden error
        // line.
        setErrorMode(false);

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setErrorMode(false);
                    mFloatingLabel.setVisibility(View.VISIBLE);
                    // Blanking the hint stops its text from showing twice, once as the hint and
                    // once as the label.
                    mEditText.setHint("");
                }
            }
        });
    }

    public void setHint(String floatingText) {
        mFloatingText = floatingText;
        mEditText.setHint(floatingText);
        mFloatingLabel.setText(mFloatingText);
    }

    public void setErrorText(String errorText) {
        mErrorText = errorText;
        // A null message clears the error line rather than passing null to setText.
        if (errorText == null) {
            mErrorLabel.setText("");
        } else {
            mErrorLabel.setText(errorText);
        }
    }

    public void setErrorMode(boolean errorMode) {
        mBaseLine.setBackgroundColor(getContext().getResources().getColor(errorMode ? R.color.red : R.color.grey_2));
        mFloatingLabel.setTextColor(getContext().getResources().getColor(errorMode ? R.color.red : R.color.grey_3));
        // INVISIBLE rather than GONE keeps the error line's space, so the layout does not jump
        // when errors appear.
        mErrorLabel.setVisibility(errorMode ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mEditText.setOnEditorActionListener(listener);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Only the inner edit text loses focus, and the override does not call LinearLayout's own
     * clearFocus.
     */
    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }
}
