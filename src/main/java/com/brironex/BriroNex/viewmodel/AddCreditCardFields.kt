package com.brironex.BriroNex.viewmodel

import com.brironex.ui.text.validation.Field

/** The add-card form's inputs, each judged by its own validator. */
class AddCreditCardFields(
    creditCardNumber: Field<String>,
    val expirationDate: Field<String>,
    val securityCode: Field<String>,
    postalCode: Field<String>,
    creditCardCountryCode: Field<String?>,
) {
    val cardNumber = creditCardNumber
    val zipCode = postalCode
    val countryCode = creditCardCountryCode
}
