/*
 * Declares the screen actions a transfer-acceptance flow calls: the loading overlay, error and
 * message dialogs, login with a continuation, the details sheet and the order confirmation.
 */
package com.brironex.BriroNex.viewmodel

import com.brironex.server.ServerResponse

interface AcceptOrderTransferRouter {
    fun showFullScreenLoading()
    fun hideFullScreenLoading()

    fun showError(errorResponse: ServerResponse)
    fun showMessage(title: String, message: String, onClose: () -> Unit)

    fun presentLoginSignup(onLogin: () -> Unit)

    fun presentTransferDetailsSheet()
    fun dismissTransferDetailsSheet()

    fun presentOrderConfirmation(orderId: Int)
}
