// Stand-in for Adyen checkout 5's cse EncryptedCard (not served): the encrypted card fields.
package com.adyen.checkout.cse

class EncryptedCard(
    val encryptedCardNumber: String?,
    val encryptedExpiryMonth: String?,
    val encryptedExpiryYear: String?,
    val encryptedSecurityCode: String?,
)
