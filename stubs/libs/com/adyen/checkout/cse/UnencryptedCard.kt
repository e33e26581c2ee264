// Stand-in for Adyen checkout 5's cse UnencryptedCard (only cse 4.8.0, without setExpiryDate, is
// served): the card fields before encryption.
package com.adyen.checkout.cse

class UnencryptedCard(
    val number: String?,
    val expiryMonth: String?,
    val expiryYear: String?,
    val cvc: String?,
) {
    class Builder {
        private var number: String? = null
        private var expiryMonth: String? = null
        private var expiryYear: String? = null
        private var cvc: String? = null

        fun setNumber(number: String) = apply { this.number = number }

        fun setExpiryDate(month: String, year: String) = apply {
            expiryMonth = month
            expiryYear = year
        }

        fun setCvc(cvc: String) = apply { this.cvc = cvc }

        fun build() = UnencryptedCard(number, expiryMonth, expiryYear, cvc)
    }
}
