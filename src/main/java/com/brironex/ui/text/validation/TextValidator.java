/*
 * Shared contract for field checks: isValid returns true when the text is acceptable.
 */
package com.brironex.ui.text.validation;

public interface TextValidator
{
    boolean isValid(CharSequence input);
}
