/*
 * Builds Orders from JSON written in the test and checks the rules drawn from their tickets. These
 * are whether all tickets share one barcode, the redemption counts for each display name, whether
 * the invite section shows, and when barcode screenshots are blocked. The ticket helper writes one
 * ticket object. The order helper wraps tickets in a dated order whose seat count equals the
 * ticket count and whose show time is a chosen number of hours from now.
 */
package com.brironex.BriroNex.extensions

import com.brironex.data.Order
import com.brironex.data.TicketType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.temporal.ChronoUnit

/** An order's barcode rules: one shared barcode and its redemption counts, invites, screenshot blocking. */
@RunWith(RobolectricTestRunner::class)
class OrderBarcodeRulesTest {
    /**
     * A null name or code turns into the bare word null, so the JSON gets a null value rather than
     * a quoted string.
     */
    private fun ticket(code: String?, status: String = "NOT_REDEEMED", name: String? = null) =
        """{"ticketType":"REGULAR","redemptionStatus":"$status","displayName":${name?.let { "\"$it\"" }},"barcode":${code?.let { """{"code":"$it"}""" }}}"""

    /**
     * The show time is now plus hoursAway, cut to whole seconds before it is written as an
     * instant; the defaults give a barcode order two days out.
     */
    private fun order(vararg tickets: String, hoursAway: Long = 48, delivery: String = "BARCODE") = Order(JSONObject(
        """{"id":1,"numSeats":${tickets.size},"deliveryMethod":"$delivery","admissionType":"DATED",
           "showDateTime":"${Instant.now().plus(hoursAway, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS)}","tickets":[${tickets.joinToString()}]}"""))

    @Test
    fun sharedBarcodeCountsRedemptionsPerNameAndHidesInvites() {
        // Three tickets all carry code A1: two named Adult, one of them redeemed, and one named
        // Child.
        val shared = order(ticket("A1", name = "Adult"), ticket("A1", "REDEEMED", "Adult"), ticket("A1", name = "Child"))
        assertTrue(shared.hasSingleBarcode)
        assertFalse(shared.shouldDisplayInviteSection)
        val counts = shared.computeRedemptionCounts(listOf(TicketType.REGULAR))!!
        // The counts follow the display names in ticket order: Adult has two tickets with one
        // redeemed, leaving 1, and Child has one unredeemed ticket, leaving 1.
        assertEquals(listOf("Adult" to 1, "Child" to 1), counts.map { it.alias to it.remainingRedemptions })
        assertEquals(listOf(2, 1), counts.map { it.totalRedemptions })

        // An untracked ticket, a missing or blank first code, or a single ticket: no shared barcode counts.
        assertNull(order(ticket("A1"), ticket("A1", "NOT_TRACKED")).computeRedemptionCounts(listOf(TicketType.REGULAR)))
        // A blank code repeated on both tickets is not taken as one shared barcode.
        assertFalse(order(ticket(" "), ticket(" ")).hasSingleBarcode)
        assertFalse(order(ticket("A1"), ticket(null)).hasSingleBarcode)
        assertFalse(order(ticket("A1")).hasSingleBarcode)

        // With distinct codes there are no shared counts, and the invite section shows for barcode
        // delivery but not for HAND_DELIVERED.
        val separate = order(ticket("A1"), ticket("A2"))
        assertNull(separate.computeRedemptionCounts(listOf(TicketType.REGULAR)))
        assertTrue(separate.shouldDisplayInviteSection)
        assertFalse(order(ticket("A1"), ticket("A2"), delivery = "HAND_DELIVERED").shouldDisplayInviteSection)
    }

    @Test
    fun screenshotsAreBlockedForBarcodesUntilDeliveryThenWhileTheAnimationShows() {
        assertFalse(order(ticket("A1"), delivery = "HAND_DELIVERED").shouldBlockBarcodeScreenshots(false, true))
        // For a barcode order two days out, only the argument pair true, false leaves screenshots
        // unblocked; a hand-delivered order is unblocked even with false, true.
        assertTrue(order(ticket("A1")).shouldBlockBarcodeScreenshots(false, false))
        assertTrue(order(ticket("A1")).shouldBlockBarcodeScreenshots(true, true))
        assertFalse(order(ticket("A1")).shouldBlockBarcodeScreenshots(true, false))
        // Within two hours of the show, or on a dated attraction's day, the barcode shows without the animation.
        assertFalse(order(ticket("A1"), hoursAway = 1).shouldShowBarcodeAnimation(true))
        // A show at the current hour is not blocked even with both arguments true.
        assertFalse(order(ticket("A1"), hoursAway = 0).shouldBlockBarcodeScreenshots(true, true))
    }
}
