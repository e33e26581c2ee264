package com.brironex.BriroNex.fragment

/** What the accept-invite sheet shows: the show's square poster, who sent the tickets, and the two options. */
data class AcceptOrderTransferSheetDisplay(
    val imageUrl: String?,
    val title: String,
    val acceptOptionTitle: String,
    val declineOptionTitle: String,
    val senderName: String,
)
