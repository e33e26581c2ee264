/*
 * Checks the five card fields in order and wraps the first invalid one's error message in Invalid,
 * else Valid.
 */
package com.brironex.BriroNex.viewmodel

import com.brironex.ui.text.validation.Validity

val AddCreditCardFields.validity: Validity
    get() = listOf(cardNumber, expirationDate, securityCode, zipCode, countryCode)
        .firstOrNull { !it.validity.isValid }
        ?.errorMessage
        ?.let { Validity.Invalid(it) }
        ?: Validity.Valid
