/*
 * Phone number field that pre-fills a dialling code for the current location and repairs numbers
 * typed without one. Clicking or focusing an empty field inserts the suggested code, and focusing
 * also opens the keyboard. Losing focus with text present runs tryToFixPhoneNumberIfNeeded, which
 * tries prefixes through libphonenumber and writes back the first possible number. A platform
 * watcher formats the text as the user types.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.data.contentful.Location;
import com.brironex.ui.utils.KeyboardUtils;

import java.util.Locale;

public class PhoneValidationEditText extends ValidationEditText {

    public PhoneValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(v -> {
            if (getText().length() == 0) {
                setPhoneCountryCodeSuggestion();
            }
        });

        setOnFocusChangeListener((v, hasFocus) -> {
            // The inherited focus handling runs before the phone-specific steps.
            onFocusChanged(hasFocus);

            if (hasFocus && getText().length() == 0) {
                setPhoneCountryCodeSuggestion();
                KeyboardUtils.showSoftKeyboard(getContext(), this);
            } else if (!hasFocus && getText().length() != 0) {
                tryToFixPhoneNumberIfNeeded();
            }
        });

        addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    public boolean tryToFixPhoneNumberIfNeeded() {

        final String phoneNumber = getText().toString();

        //if the phone is valid already, don't change anything
        if (phoneNumber.startsWith("+")) {
            return false;
        }

        //start with the assumption the country code is missing and try to fix
        if (!phoneNumber.startsWith("1") && setNumberIfPossible("+1" + phoneNumber)) {
            return true;
        }
        int countryCode = getSuggestedCountryCode();
        if (setNumberIfPossible("+" + phoneNumber))
            return true;
        else if (countryCode != 1 && setNumberIfPossible("+" + countryCode + phoneNumber)) {
            return true;
        }

        return false;
    }

    private boolean setNumberIfPossible(String possiblePhoneNumberString) {
        PhoneNumber phoneNumber;
        try {
            // With no default region, the parser accepts only text that carries its own plus code;
            // a parse failure just rejects this candidate.
            phoneNumber = PhoneNumberUtil.getInstance().parse(possiblePhoneNumberString, null);
        } catch (NumberParseException e) {
            return false;
        }
        if (PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber)) {
            setText(PhoneNumberUtil.getInstance().formatOutOfCountryCallingNumber(phoneNumber, null));
            return true;
        }
        return false;
    }

    private void setPhoneCountryCodeSuggestion() {
        if (getText().length() != 0) {
            return;
        }
        int countryCode = getSuggestedCountryCode();
        // The library returns 0 for an unknown region, and then the field stays empty. The cursor
        // moves to the end so that typing continues after the code.
        if (countryCode != 0) {
            setText(getContext().getString(R.string.cross_app_phone_country_code, countryCode));
            setSelection(length());
        }
    }

    private int getSuggestedCountryCode() {
        final Location currentLocation = LocationsManager.getInstance().getCurrentLocation();
        Locale locale = (currentLocation != null ? currentLocation.getLocale() : null);
        // With no current location or locale, US is assumed, which gives code 1.
        if (locale == null) {
            locale = Locale.US;
        }
        String countryCode = locale.getCountry();
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode);
    }
}
