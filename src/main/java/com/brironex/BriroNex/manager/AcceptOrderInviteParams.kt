/*
 * Holds the three link values kept for a pending order invite or transfer.
 */
package com.brironex.BriroNex.manager

/**
 * For a transfer, inviteId carries the link's transferId instead.
 */
data class AcceptOrderInviteParams(val orderId: String, val inviteId: String, val inviteToken: String)
