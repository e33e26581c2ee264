/*
 * A length-only rule: any non-null input of eight or more characters passes.
 */
package com.brironex.ui.text.validation;

public class PasswordTextValidator extends MinLengthTextValidator {
    public PasswordTextValidator() {
        super(8);
    }
}
