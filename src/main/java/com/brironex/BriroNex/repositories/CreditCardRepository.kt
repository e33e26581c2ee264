package com.brironex.BriroNex.repositories

import com.brironex.BriroNex.viewmodel.AddCreditCardFields

interface CreditCardRepository {
    /** Adds the card to the customer; the result arrives through callback as Resource states. */
    fun addCreditCard(customerId: String, fields: AddCreditCardFields, callback: (Resource<CreditCardResponse>) -> Unit)
}
