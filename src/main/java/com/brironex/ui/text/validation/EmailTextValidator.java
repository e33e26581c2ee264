/*
 * Accepts input only when the whole text matches the pattern: a local part, an @, then a domain of
 * two or more dot-separated labels. Null is rejected.
 */
package com.brironex.ui.text.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailTextValidator implements TextValidator
{
    public Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-]+\\@[a-zA-Z0-9][a-zA-Z0-9\\-]+(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    @Override
    public boolean isValid(CharSequence input)
    {
        if (input == null) return false; // treat null input same as empty
        Matcher matcher = emailPattern.matcher(input);
        // matches() requires the entire input to fit, unlike find().
        return matcher.matches();
    }
}
