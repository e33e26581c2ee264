/*
 * Lists the three destinations a tap on a rush card can lead to.
 */
package com.brironex.BriroNex.helpers

enum class RushCardClickAction {
    OPEN_REGISTRATION,
    OPEN_UNLOCK_MODAL,
    OPEN_TICKET_SELECTION
}
