// Stand-in for Adyen checkout 5's cse CardEncrypter (not served): card data can't be tokenised here,
// so every present field becomes the same placeholder and no card data leaves the app.
package com.adyen.checkout.cse

object CardEncrypter {
    private const val PLACEHOLDER = "encrypted-stand-in"

    fun encryptFields(card: UnencryptedCard, publicKey: String): EncryptedCard {
        fun stand(value: String?) = value?.let { PLACEHOLDER }
        return EncryptedCard(stand(card.number), stand(card.expiryMonth), stand(card.expiryYear), stand(card.cvc))
    }
}
