/*
 * Accepts text that libphonenumber can parse and judges a possible number. Null or unparseable
 * text is rejected.
 */
package com.brironex.ui.text.validation;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneTextValidator implements TextValidator {
    @Override
    public boolean isValid(CharSequence input) {
        if (input == null) return false;

        try {
            // With a null default region the text must carry its own country code, such as a
            // leading +, or parse throws.
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(input.toString(), null);
            // isPossibleNumber checks length and format, not whether the number is assigned.
            return phoneNumber != null && PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber);
        } catch (NumberParseException e) {
            return false;
        }
    }
}
