package com.brironex.ui.text.validation;

import java.util.Calendar;

/**
 * Accepts an MM/YY expiry date (as DateFormatWatcher writes it) whose month has not yet ended.
 */
public class CreditCardExpirationValidator implements TextValidator {
    @Override
    public boolean isValid(CharSequence input) {
        if (input == null || !input.toString().matches("\\d{2}/\\d{2}")) return false;
        int month = Integer.parseInt(input.subSequence(0, 2).toString());
        int year = 2000 + Integer.parseInt(input.subSequence(3, 5).toString());
        if (month < 1 || month > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1);
    }
}
