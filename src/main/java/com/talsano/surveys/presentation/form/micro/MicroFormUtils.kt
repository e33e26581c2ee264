/*
 * Maps a form field's type string to the Android keyboard input type and the autofill hint for its
 * text field.
 */
package com.talsano.surveys.presentation.form.micro

import android.text.InputType
import androidx.autofill.HintConstants

object MicroFormUtils {

    /**
     * Types not listed, including the address fields, get a plain text keyboard; e.g. "email"
     * yields TYPE_CLASS_TEXT combined with the email-address variation flag.
     */
    fun getInputType(fieldType: String): Int = when (fieldType) {
        "first_name" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        "last_name" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        "website" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        "phone" -> InputType.TYPE_CLASS_PHONE
        else -> InputType.TYPE_CLASS_TEXT
    }

    /**
     * Returns null for unlisted types, including "website", which has an input type above but no
     * hint here.
     */
    fun getAutofillHint(fieldType: String): String? = when (fieldType) {
        "first_name" -> HintConstants.AUTOFILL_HINT_PERSON_NAME_GIVEN
        "last_name" -> HintConstants.AUTOFILL_HINT_PERSON_NAME_FAMILY
        "email" -> HintConstants.AUTOFILL_HINT_EMAIL_ADDRESS
        "phone" -> HintConstants.AUTOFILL_HINT_PHONE_NUMBER
        "address_one" -> HintConstants.AUTOFILL_HINT_POSTAL_ADDRESS_STREET_ADDRESS
        "address_two" -> HintConstants.AUTOFILL_HINT_POSTAL_ADDRESS_EXTENDED_ADDRESS
        "state" -> HintConstants.AUTOFILL_HINT_POSTAL_ADDRESS_REGION
        "country" -> HintConstants.AUTOFILL_HINT_POSTAL_ADDRESS_COUNTRY
        "zip" -> HintConstants.AUTOFILL_HINT_POSTAL_CODE
        "city" -> HintConstants.AUTOFILL_HINT_POSTAL_ADDRESS_LOCALITY
        else -> null
    }
}
