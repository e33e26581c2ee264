package com.brironex.BriroNex.viewmodel

import com.brironex.server.ServerResponse

/** Screen actions for accepting an order invite: loading overlay, messages, login, details sheet and order confirmation. */
interface AcceptOrderInviteRouter {
    fun showFullScreenLoading()
    fun hideFullScreenLoading()

    fun showError(errorResponse: ServerResponse)
    fun showMessage(title: String, message: String, onClose: () -> Unit)

    fun presentLoginSignup(onLogin: () -> Unit)

    fun presentInviteDetailsSheet()
    fun dismissInviteDetailsSheet()

    fun presentOrderConfirmation(orderId: Int)
}
