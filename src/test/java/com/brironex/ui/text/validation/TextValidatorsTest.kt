/*
 * Checks the e-mail and password validators on sample inputs: an address needs a name, an at sign
 * and a domain with a dot, eight password characters pass and seven fail, and null fails both.
 */
package com.brironex.ui.text.validation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TextValidatorsTest {

    @Test
    fun emailNeedsNameAtAndDottedDomain() {
        val validator = EmailTextValidator()
        assertTrue(validator.isValid("pat.lee+shows@mail.example.com"))
        assertFalse(validator.isValid("pat.lee@localhost"))
        assertFalse(validator.isValid("pat.lee.example.com"))
        assertFalse(validator.isValid(null))
    }

    @Test
    fun passwordNeedsEightCharacters() {
        val validator = PasswordTextValidator()
        assertTrue(validator.isValid("12345678"))
        assertFalse(validator.isValid("1234567"))
        assertFalse(validator.isValid(null))
    }
}
