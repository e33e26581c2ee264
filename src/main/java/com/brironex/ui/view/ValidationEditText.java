/*
 * Edit text that checks its content against a TextValidator on every text change and shows a valid
 * or invalid icon as a compound drawable. Each check runs updateValidation, which stores the
 * result in mIsValid, refreshes the icons through updateDrawableState and updateView, and tells
 * the validation listener only when the result flips. What is shown depends on focus and on
 * whether the field has been focused before, unless alwaysShowValidationIcon is set. A second
 * field can be linked as a prerequisite. This field is then valid only while that one is, and it
 * takes over that field's validation listener to recheck itself.
 */
package com.brironex.ui.view;

import timber.log.Timber;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.brironex.BriroNex.R;
import com.brironex.ui.text.validation.TextValidator;

public class ValidationEditText extends AppCompatEditText {

    public interface OnValidationListener {
        void onValidationChanged(ValidationEditText validationEditText, boolean isValid);
    }

    public enum ValidationDrawableState {
        HIDDEN, VALID, INVALID
    }

    public TextValidator mTextValidator;
    public Drawable mDrawableValid;
    public Drawable mDrawableInvalid;
    public Drawable mStaticOppositeDrawable;
    public boolean mAlignDrawableLeft;
    public boolean mAlwaysShowValidationIcon;

    /**
     * False until a validator is set and reports the text as valid.
     */
    public boolean mIsValid;
    public OnValidationListener mValidationListener;
    /**
     * Stays true until the field first gains focus or forceValidityCheck runs; while it is true,
     * an invalid, unfocused field shows no icon.
     */
    public boolean mFirstTimeFocusing = true;
    public boolean mIsFocused = false;

    public ValidationEditText mCodependentValidationEditText;
    /**
     * True once another field has taken this one's listener slot; after that,
     * setOnValidationListener calls are refused and logged.
     */
    public boolean mIsCodependent;

    public ValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ValidationEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Retrieve values
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ValidationEditText, 0,0);
        try {
            mDrawableValid = array.getDrawable(R.styleable.ValidationEditText_drawableValid);
            mDrawableInvalid = array.getDrawable(R.styleable.ValidationEditText_drawableInvalid);
            mAlignDrawableLeft = array.getBoolean(R.styleable.ValidationEditText_alignDrawableLeft, false);
            mAlwaysShowValidationIcon = array.getBoolean(R.styleable.ValidationEditText_alwaysShowValidationIcon, false);
        } finally {
            array.recycle();
        }
        // Runs before any validator exists, so mIsValid is false: with alwaysShowValidationIcon
        // the invalid icon appears at once, otherwise nothing changes.
        updateDrawableState();

        // Set listeners
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Revalidates on each keystroke; the before and after callbacks are unused.
                updateValidation();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // When the icon is always shown, focus does not affect the display, so no focus listener
        // is installed.
        if (mAlwaysShowValidationIcon) {
            return;
        }

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChanged(hasFocus);
            }
        });
    }

    public void setTextValidator(TextValidator textValidator) {
        mTextValidator = textValidator;
        updateValidation();
    }

    public TextValidator getTextValidator() {
        return mTextValidator;
    }

    /**
     * Programmatically set the customizable fields of the class.
     * As an alternative, the class reads values from the XML for these fields that can be set manually in XML.
     */
    public void setDrawables(Drawable valid, Drawable invalid, boolean alignDrawableLeft, boolean alwaysShowValidationIcon) {
        // Only stores the values; the icons change on the next updateDrawableState call.
        mDrawableValid = valid;
        mDrawableInvalid = invalid;
        mAlignDrawableLeft = alignDrawableLeft;
        mAlwaysShowValidationIcon = alwaysShowValidationIcon;
    }

    /**
     * Set a static drawable that is always on, regardless of validation, on the opposite side
     * of the validation drawable. (i.e., if validation is aligned right, this drawable is on the
     * left.)
     */
    public void setStaticOppositeDrawable(Drawable staticOppositeDrawable) {
        mStaticOppositeDrawable = staticOppositeDrawable;

        // With the icon always shown, the static drawable is only stored and appears at the next
        // updateView; otherwise it is set at once with the validation side cleared.
        if (!mAlwaysShowValidationIcon) {
            Drawable left = mAlignDrawableLeft ? null : staticOppositeDrawable;
            Drawable right = mAlignDrawableLeft ? staticOppositeDrawable : null;
            setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        }
    }

    /**
     * Set an EditText that has to be valid before this EditText is valid. However, this does not
     * work in the other direction. The other EditText is marked as codependent, so the input to this
     * EditText does not affect whether the other EditText is valid or not.
     */
    public void setCodependentValidationEditText(ValidationEditText codependentValidationEditText) {
        // Cleared first so the setOnValidationListener call below is not refused if the other
        // field was already linked.
        codependentValidationEditText.setIsCodependent(false);
        mCodependentValidationEditText = codependentValidationEditText;

        codependentValidationEditText.setOnValidationListener(new OnValidationListener() {
            @Override
            public void onValidationChanged(ValidationEditText validationEditText, boolean isValid) {
                // Runs only when the other field's validity flips. This field is then valid only
                // if the other one is valid and its own validator accepts its text, and a missing
                // validator means invalid.
                boolean oldValid = mIsValid;
                mIsValid = isValid && mTextValidator != null && mTextValidator.isValid(getText());
                updateDrawableState();

                // Make sure we inform the listener if our validation changed.
                if (mValidationListener != null && mIsValid != oldValid) {
                    mValidationListener.onValidationChanged(ValidationEditText.this, mIsValid);
                }
            }
        });
        // Set after the listener is installed, so later code can no longer replace the listener
        // this field depends on.
        codependentValidationEditText.setIsCodependent(true);
    }

    public void setOnValidationListener(OnValidationListener validationListener) {
        if (!mIsCodependent) {
            mValidationListener = validationListener;
        } else {
            Timber.e(getClass().getSimpleName() + ": Cannot set OnValidationListener for a codependent ValidationEditText");
        }
    }

    public void onFocusChanged(boolean hasFocus) {
        mIsFocused = hasFocus;
        updateDrawableState();

        // Keep track of when the view first gains focus.
        if (mFirstTimeFocusing && hasFocus) {
            // Cleared after the display update, so an invalid field shows its icon once focus is
            // later lost.
            mFirstTimeFocusing = false;
        }
    }

    public final void updateValidation() {
        boolean oldValid = mIsValid;

        // Without a validator the field is always invalid.
        if (mTextValidator == null) {
            mIsValid = false;
        } else {
            String enteredText = getText().toString();
            if (mCodependentValidationEditText != null) {
                // Both fields must pass; the other field's stored result is read, not recomputed.
                mIsValid = mCodependentValidationEditText.isValid() && mTextValidator.isValid(enteredText);
            } else {
                mIsValid = mTextValidator.isValid(enteredText);
            }
        }

        updateDrawableState();

        // The listener fires only on a change, so keystrokes that keep the same result stay quiet.
        if (mValidationListener != null && oldValid != mIsValid) {
            mValidationListener.onValidationChanged(this, mIsValid);
        }
    }

    /** Shows the field's state now, as after its first focus, so an untouched invalid field is marked too. */
    public void forceValidityCheck() {
        mFirstTimeFocusing = false;
        updateValidation();
    }

    public boolean isValid() {
        return mIsValid;
    }

    public final void updateDrawableState() {
        if (mAlwaysShowValidationIcon) {
            updateView(mIsValid ? ValidationDrawableState.VALID : ValidationDrawableState.INVALID);
            return;
        }

        // While focused, the hint turns grey and the icon shows only when valid, so a field being
        // typed in is not marked invalid.
        if (mIsFocused) {
            setHintTextColor(getResources().getColor(R.color.registration_hint_gray));
            if (mIsValid) {
                updateView(ValidationDrawableState.VALID);
            } else {
                updateView(ValidationDrawableState.HIDDEN);
            }
        } else {
            if (mIsValid) {
                updateView(ValidationDrawableState.VALID);
            } else {
                // An unfocused invalid field that has never been focused keeps its current
                // drawables. After the first focus it shows the invalid icon, with a red hint when
                // empty, so a required field left blank turns red on leaving it.
                if (!mFirstTimeFocusing) {
                    updateView(ValidationDrawableState.INVALID);
                    setHintTextColor(getResources().getColor(R.color.registration_hint_gray));
                    if (getText().length() == 0) {
                        setHintTextColor(getResources().getColor(R.color.red));
                    }
                }
            }
        }
    }

    public final void updateView(ValidationDrawableState newState) {
        Drawable drawable = null;
        switch (newState) {
            case HIDDEN:
                break;
            case VALID:
                drawable = mDrawableValid;
                break;
            case INVALID:
                drawable = mDrawableInvalid;
                break;
        }
        // The validation icon goes on the side chosen by mAlignDrawableLeft and the static
        // drawable on the other; HIDDEN leaves the validation side null.
        Drawable left = mAlignDrawableLeft ? drawable : mStaticOppositeDrawable;
        Drawable right = mAlignDrawableLeft ? mStaticOppositeDrawable : drawable;
        setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
    }

    private void setIsCodependent(boolean isCodependent) {
        mIsCodependent = isCodependent;
    }
}
