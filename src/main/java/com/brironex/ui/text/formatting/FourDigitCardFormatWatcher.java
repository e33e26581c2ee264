package com.brironex.ui.text.formatting;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

/**
 * Formatter that adds spaces between every 4 digits.
 * Use this class if you're displaying the entire credit card
 */
public class FourDigitCardFormatWatcher implements TextWatcher
{
    public boolean mAdjusted = false;

    public boolean mIsAmex = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Recomputed on every edit from the first character. An empty field clears the flag.
        mIsAmex = s.length() > 0 && (s.charAt(0) == '3');
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The replace below re-enters afterTextChanged, and the flag turns that nested call into a
        // reset.
        if (!mAdjusted)
        {
            mAdjusted = true;
            s.replace(0, s.length(), formatString(getDigitArray(s)));
        }
        else
        {
            mAdjusted = false;
        }
    }

    public final String formatString(ArrayList<Character> digits)
    {
        StringBuilder output = new StringBuilder();

        // For example, 16 digits give "1234 5678 9012 3456", and 15 digits starting with 3 give
        // "3123 456789 01234".
        for (int index = 0; index < digits.size(); index++)
        {
            Character digit = digits.get(index);

            if (mIsAmex)
            {
                // Amex numbers are grouped 4-6-5: spaces before the 5th and the 11th digit.
                if (index < 5)
                {
                    if (index != 0 && (index % 4 == 0))
                        output.append(' ');
                }
                else if (index % 10 == 0)
                {
                    output.append(' ');
                }
            }
            else if (index != 0 && (index % 4 == 0))
            {
                output.append(' ');
            }
            output.append(digit);
        }
        return output.toString();
    }

    public final ArrayList<Character> getDigitArray(Editable s)
    {
        ArrayList<Character> digits = new ArrayList<>();
        for (Character c : s.toString().toCharArray()) {
            if (Character.isDigit(c)) digits.add(c);
        }
        return digits;
    }
}
