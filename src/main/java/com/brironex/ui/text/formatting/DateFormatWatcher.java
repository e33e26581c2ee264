/*
 * Reformats a date field after every edit. It gathers the digits of the text, builds a
 * slash-separated string chosen by how many digits there are, and replaces the whole text with it.
 * mAdjusted makes the pass alternate: the replace fires afterTextChanged again, and that nested
 * call only clears the flag, so the next user edit formats again.
 */
package com.brironex.ui.text.formatting;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

public class DateFormatWatcher implements TextWatcher
{
    public boolean mAdjusted = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Without this guard the replace below would re-enter and reformat its own output.
        if (!mAdjusted)
        {
            mAdjusted = true;
            // Slashes inserted earlier are not digits, so they are dropped by getDigitArray and
            // placed afresh by formatString.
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

        switch (digits.size())
        {
            // Keeps the first five digits with no slash and drops the sixth, e.g. "123456" gives
            // "12345".
            case 6:
                for (int index = 0; index < digits.size(); index++)
                {
                    if (index != digits.size() - 1) // Ignore last digit
                        output.append(digits.get(index));
                }
                break;
            // Five digits give four digits around a slash: "01234" drops the leading zero and
            // gives "12/34", while "12345" drops the last digit and also gives "12/34".
            case 5:
                for (int index = 0; index < digits.size(); index++)
                {
                    Character digit = digits.get(index);
                    // Disregard leading zero
                    if (index == 0 && digit == '0')
                        continue;

                    if (digits.get(0) == '0' && index == 3)
                        output.append('/');
                    else if (digits.get(0) != '0' && index == 2)
                        output.append('/');
                    // Ignore last digit
                    if (digits.get(0) != '0' && index == digits.size() - 1)
                        continue;

                    output.append(digit);
                }
                break;
            // "123" gets a leading zero and becomes "01/23"; "012" skips its zero and becomes
            // "1/2". append(0) adds the character "0".
            case 3:
                for (int index = 0; index < digits.size(); index++)
                {
                    Character digit = digits.get(index);
                    // Add leading zero
                    if (index == 0 && digit != '0')
                        output.append(0);

                    if (digits.get(0) == '0')
                    {
                        if (index == 2)
                            output.append('/');
                        if (index != 0)
                            output.append(digit);
                    }
                    else
                    {
                        if (index == 1)
                            output.append('/');
                        output.append(digit);
                    }
                }
                break;
            // "12" becomes "1/2".
            case 2:
                for (int index = 0; index < digits.size(); index++)
                {
                    if (index == 1)
                        output.append('/');
                    output.append(digits.get(index));
                }
                break;
            case 1:
                output.append(digits.get(0));
                break;
        }

        // Any other count, such as 0, 4 or 7 and more, matches no case and returns an empty
        // string, which then replaces the text.
        return output.toString();
    }

    /**
     * Keeps only characters that Character.isDigit accepts, in order.
     */
    public final ArrayList<Character> getDigitArray(Editable s)
    {
        ArrayList<Character> digits = new ArrayList<>();
        for (Character c : s.toString().toCharArray())
            if (Character.isDigit(c)) digits.add(c);
        return digits;
    }
}
