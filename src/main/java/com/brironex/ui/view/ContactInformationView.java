/*
 * A form of three validated fields (name, phone and email) inflated from a layout and set up from
 * XML attributes for a header, hints and text size. Each field gets its own validator but shares
 * one validation listener. Any field's change in validity therefore recomputes whole-form validity
 * and reports it to the Listener, and focus on the name field is reported too. Most setters and
 * styling calls apply to all three fields. getErrorMessage names the first invalid field in the
 * order name, phone, email.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.R;
import com.brironex.ui.text.validation.EmailTextValidator;
import com.brironex.ui.text.validation.MinLengthTextValidator;
import com.brironex.ui.text.validation.PhoneTextValidator;

public class ContactInformationView extends LinearLayout {

    private Listener mListener;

    private ValidationEditText mNameField;

    private PhoneValidationEditText mPhoneField;

    private ValidationEditText mEmailField;

    private TextView mHeaderText;

    private View mRoot;

    public ContactInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_contact_information, this);
        mRoot = findViewById(R.id.root_view);
        mHeaderText = findViewById(R.id.header_text);
        mNameField = findViewById(R.id.name_field);
        mPhoneField = findViewById(R.id.phone_field);
        mEmailField = findViewById(R.id.email_field);

        // These indices are positions in R.styleable.ContactInformationView: 0 email hint, 1
        // header, 2 name hint, 3 phone hint, 4 size. Changing that set shifts them.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ContactInformationView, 0, 0);

        // Values are copied out inside try so the TypedArray is recycled even if a read throws.
        String headerText, nameHint, phoneHint, emailHint;
        int hintSize;

        try {
            headerText = typedArray.getString(1);
            nameHint = typedArray.getString(2);
            phoneHint = typedArray.getString(3);
            emailHint =typedArray.getString(0);
            // 0 when the size attribute is absent, which leaves the fields' text sizes alone.
            hintSize = typedArray.getDimensionPixelSize(4, 0);
        } finally {
            typedArray.recycle();
        }

        // A visible header takes the name field's top margin to zero. The cast requires the name
        // field to sit directly in a LinearLayout.
        if (headerText != null) {
            mHeaderText.setText(headerText);
            // remove margin
            LinearLayout.LayoutParams params = (LayoutParams)mNameField.getLayoutParams();
            params.topMargin = 0;
            mNameField.setLayoutParams(params);
        } else {
            mHeaderText.setVisibility(GONE);
        }

        if (nameHint != null) {
            mNameField.setHint(nameHint);
        }

        if (phoneHint != null) {
            mPhoneField.setHint(phoneHint);
        }

        if (emailHint != null) {
            mEmailField.setHint(emailHint);
        }

        // The size attribute is applied as a pixel text size to all three fields.
        if (hintSize > 0) {
            mNameField.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
            mPhoneField.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
            mEmailField.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        }


        // Both calls need the fields found above, so they run last.
        setValidators();
        setNameListeners();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * The field lookups happen in the constructor, so these null checks only matter if the layout
     * lacks an id.
     */
    public String getName() {
        return mNameField != null ? mNameField.getText().toString() : null;
    }

    public String getPhone() {
        return mPhoneField != null ? mPhoneField.getText().toString() : null;
    }

    public String getEmail() {
        return mEmailField != null ? mEmailField.getText().toString() : null;
    }

    public void setName(String name) {
        mNameField.setText(name);
    }

    public void setPhone(String phone) {
        mPhoneField.setText(phone);
    }

    public void setEmail(String email) {
        mEmailField.setText(email);
    }

    public void setFieldsBackgroundColor(int color) {
        mNameField.setBackgroundColor(color);
        mPhoneField.setBackgroundColor(color);
        mEmailField.setBackgroundColor(color);
    }

    /**
     * Overridden so the colour goes to the inner root view rather than this layout's own
     * background.
     */
    @Override
    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    /**
     * Applies the same valid and invalid pair to all three fields.
     */
    public void setValidationDrawables(Drawable valid, Drawable invalid, boolean showInitialStatus, boolean animateIn) {
        mNameField.setDrawables(valid, invalid, showInitialStatus, animateIn);
        mPhoneField.setDrawables(valid, invalid, showInitialStatus, animateIn);
        mEmailField.setDrawables(valid, invalid, showInitialStatus, animateIn);
    }

    public void setValidationDrawables(Drawable validNameDrawable, Drawable invalidNameDrawable, Drawable validPhoneDrawable, Drawable invalidPhoneDrawable, Drawable validEmailDrawable, Drawable invalidEmailDrawable, boolean showInitialStatus, boolean animateIn) {
        mNameField.setDrawables(validNameDrawable, invalidNameDrawable, showInitialStatus, animateIn);
        mPhoneField.setDrawables(validPhoneDrawable, invalidPhoneDrawable, showInitialStatus, animateIn);
        mEmailField.setDrawables(validEmailDrawable, invalidEmailDrawable, showInitialStatus, animateIn);
    }

    public void setStaticDrawables(Drawable name, Drawable phone, Drawable email) {
        mNameField.setStaticOppositeDrawable(name);
        mPhoneField.setStaticOppositeDrawable(phone);
        mEmailField.setStaticOppositeDrawable(email);
    }

    /**
     * Each forced check may trigger the shared listener, so the Listener can hear about form
     * validity up to three times.
     */
    public void forceValidate() {
        mNameField.forceValidityCheck();
        mPhoneField.forceValidityCheck();
        mEmailField.forceValidityCheck();
    }

    private void setValidators() {
        // One listener serves all three fields. It ignores which field changed and recomputes
        // validity for all of them.
        ValidationEditText.OnValidationListener listener = new ValidationEditText.OnValidationListener() {
            @Override
            public void onValidationChanged(ValidationEditText view, boolean isValid) {
                checkFormValidity();
            }
        };
        // A name passes with at least one character.
        mNameField.setTextValidator(new MinLengthTextValidator(1));
        mPhoneField.setTextValidator(new PhoneTextValidator());
        mEmailField.setTextValidator(new EmailTextValidator());

        mNameField.setOnValidationListener(listener);
        mPhoneField.setOnValidationListener(listener);
        mEmailField.setOnValidationListener(listener);
    }

    private void setNameListeners() {
        // Passes the focus change on to the field's own onFocusChanged handler, then tells the
        // Listener only when focus is gained.
        mNameField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mNameField.onFocusChanged(hasFocus);
                if (hasFocus && mListener != null) {
                    mListener.onFocusedOnNameField();
                }
            }
        });
    }

    /**
     * The form is valid only when all three fields are. The Listener is told on every call, even
     * when the result has not changed.
     */
    private boolean checkFormValidity() {
        boolean isFormValid = mNameField.isValid() && mPhoneField.isValid() && mEmailField.isValid();
        if (mListener != null) {
            mListener.onFormValidationChanged(isFormValid);
        }

        return isFormValid;
    }

    /**
     * Delegates to the phone field, which decides what counts as a fix and what the result means.
     */
    public boolean tryToFixPhoneNumberIfNeeded() {
        return mPhoneField.tryToFixPhoneNumberIfNeeded();
    }

    public interface Listener {
        void onFormValidationChanged(boolean isFormValid);
        void onFocusedOnNameField();
    }

    public boolean isNameValid() {
        return mNameField.isValid();
    }

    public boolean isPhoneValid() {
        return mPhoneField.isValid();
    }

    public boolean isEmailValid() {
        return mEmailField.isValid();
    }

    /**
     * Only the first failing field is reported. For example, with name valid and both phone and
     * email invalid, only the phone message comes back. The result is null when all fields are
     * valid.
     */
    public String getErrorMessage() {
        Integer errMessageId = null;
        if (!mNameField.isValid()) {
            errMessageId = R.string.checkout_error_missing_field_name;
        } else if (!mPhoneField.isValid()) {
            errMessageId = R.string.checkout_error_missing_field_phone;
        } else if (!mEmailField.isValid()) {
            errMessageId = R.string.checkout_error_missing_field_email;
        }

        return errMessageId != null ? getContext().getString(errMessageId) : null;
    }

    /**
     * Only the header background changes. The fields keep their colours.
     */
    public void useUpdateHPStyle() {
        mHeaderText.setBackgroundColor(Color.WHITE);
    }
}
