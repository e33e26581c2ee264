/*
 * Passes input whose length is at least the minimum. Null always fails, and a minimum of zero or
 * less accepts any non-null input, empty included.
 */
package com.brironex.ui.text.validation;

public class MinLengthTextValidator implements TextValidator {
    public int mMinLength;

    public MinLengthTextValidator(int minLength) {
        mMinLength = minLength;
    }

    public int getMinLength() {
        return mMinLength;
    }

    @Override
    public boolean isValid(CharSequence input) {
        return input != null && input.length() >= mMinLength;
    }
}
