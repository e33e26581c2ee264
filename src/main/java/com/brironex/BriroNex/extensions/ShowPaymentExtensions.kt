package com.brironex.BriroNex.extensions

import com.brironex.data.PaymentCaptureType
import com.brironex.data.Show

/** The show's tickets are charged later, not when the order is placed. */
fun Show.isPendingPayment() = paymentCaptureType == PaymentCaptureType.PENDING
