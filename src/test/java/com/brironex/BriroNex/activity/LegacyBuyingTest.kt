/*
 * Covers two legacy buying paths against the stub server. In the first, the seat-map selection
 * screen loads showtime 1002, the header's date picker moves it to the day of showtime 1001, and
 * tapping a section places a hold that enables checkout. In the second, a regular hold is placed
 * through `HoldManager` and the HP checkout is opened from it. That checkout is declined, then
 * paid once the stub's payment result is switched. A lottery entry that is then created, drawn and
 * held shows its own total on a second checkout. The checkout screens read the hold shared in
 * `HoldManager`, so every hold must be in place before `openHPCheckout` is called.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.find
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.screenshot
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.ShowsManager
import com.brironex.data.InventoryItem
import com.brironex.data.hold.HoldType
import com.brironex.server.ServerCallBase
import com.brironex.ui.utils.CalendarUtils
import com.facebook.internal.FacebookInitProvider
import com.brironex.server.ServerResponse
import com.brironex.server.api.call.ApiCreateLotteryEntry
import com.brironex.server.api.response.ApiCallback
import com.brironex.server.api.response.parser.ApiLotteryEntryParser
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The legacy seat-map ticket selection with its date picker and the HP checkout of a regular and a won lottery hold. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LegacyBuyingTest : StubServerTest() {
    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun ticketSelectionHoldsATappedSectionThenOpensCheckout() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The selection and checkout screens are expected to need the Facebook SDK set up, so its
        // provider runs here as well as the startup one.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        AppHarness.signIn()
        val intent = Intent(app, TicketSelectionActivity::class.java).putExtra("showId", 101).putExtra("showtimeId", 1002)
        val selection = Robolectric.buildActivity(TicketSelectionActivity::class.java, intent).setup().get()
        val root = selection.window.decorView
        // The "Balcony" section label showing means the seat map for showtime 1002 has loaded.
        waitFor { find(root, "Balcony") != null }
        screenshot(selection, "ticket-selection")
        // Another day through the header's date picker: the day before moves the screen to that day's evening showtime.
        val evening = ShowsManager.getInstance().getShow(101, false).getShowtime(1001).date
        selection.findViewById<View>(R.id.left_selector).performClick()
        // The date picker is a dialog, found by the calendar view it contains.
        val picker = AppHarness.dialogShowing(R.id.dialog_show_date_picker_calendar)
        screenshot(picker, "ticket-selection-date-picker")
        assertTrue(texts(picker).containsAll(listOf("SUN", "MON", "SAT")))
        // The day is picked by its number on the calendar; an evening on the 14th, for example, is
        // tapped as "14".
        click(picker, evening[Calendar.DAY_OF_MONTH].toString())
        // Both the header's new date and the other showtime's "Mezzanine" section must appear
        // before that section can be tapped.
        waitFor { find(root, CalendarUtils.getDayDateString(evening, true)) != null && find(root, "Mezzanine") != null }
        click(root, "Mezzanine")
        val checkout = selection.getString(R.string.ticket_selection_checkout_cta)
        // The checkout button shows only once the tap has placed a hold.
        waitFor { find(root, checkout) != null }
        screenshot(selection, "ticket-selection-hold")
        assertEquals("Mezzanine", HoldManager.getInstance().hold!!.seatsInfo.sectionName)
        click(root, checkout)
        assertEquals(CheckoutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /**
     * Opens the HP checkout with a bare intent, so it shows whatever hold `HoldManager` holds at
     * the time. It returns once the total equals `total` and the show name is on the screen, which
     * tells the two holds apart.
     */
    private fun openHPCheckout(total: String): HPOldCheckoutActivity {
        val app = RuntimeEnvironment.getApplication()
        val checkout = Robolectric.buildActivity(HPOldCheckoutActivity::class.java, Intent(app, HPOldCheckoutActivity::class.java)).setup().get()
        waitFor { checkout.findViewById<TextView>(R.id.total_price).text.toString() == total && find(checkout.window.decorView, "The Owl Post") != null }
        return checkout
    }

    @Test
    fun hpCheckoutIsDeclinedThenPaidAndAWonLotteryHoldShowsItsTotal() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        // Holds 2 seats of showtime 8801 from inventory item 5007 at a price of 85 each; 2 × 85
        // gives the "$170.00" that the checkout below waits for.
        HoldManager.getInstance().holdSeatsForRegular(8801, 2, InventoryItem(JSONObject("""{"id":5007,"price":{"value":85}}""")), true)
        // The hold is known to be in place once its show id reads 8728, the show that showtime
        // 8801 belongs to in the stub.
        waitFor { HoldManager.getInstance().hold?.showId == 8728 }
        val checkout = openHPCheckout("$170.00")
        screenshot(checkout, "hp-checkout")
        checkout.findViewById<TextView>(R.id.name_field).text = "Ada Byrne"
        val buy = checkout.findViewById<TextView>(R.id.submit_button)
        // The stub declines payments until told otherwise, so this first purchase brings up the
        // declined dialog.
        buy.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && "The payment was declined" in texts(it.window!!.decorView) } == true }
        ShadowDialog.getLatestDialog().dismiss()
        // The stub's payment result is switched to paid, so the same button now completes the
        // order.
        AppHarness.post("/__test/payments", """{"result":"paid"}""")
        buy.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The stub goes back to declining payments before anything else runs, so later tests start
        // from the same payment state.
        AppHarness.post("/__test/payments", """{"result":"declined"}""")
        val confirmation = Robolectric.buildActivity(HPOrderConfirmationActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        screenshot(confirmation, "hp-order-confirmation")
        assertTrue(requests().contains("POST /api/v2/orders"))
        // The booked message counts 2 tickets, matching the quantity held at the start of this
        // test.
        assertTrue(texts(confirmation.window.decorView).any { it.startsWith("Your 2 tickets to The Owl Post are booked.") })

        // A won lottery entry's seats, held at the lottery price.
        var entryId = -1
        ApiCreateLotteryEntry(object : ApiCallback<ApiLotteryEntryParser> {
            override fun onSuccess(call: ServerCallBase<*>?, parser: ApiLotteryEntryParser) { entryId = parser.mLotteryEntry.id }
            // A failed create throws the server's message, so the test fails with that message
            // rather than waiting on the entry id.
            override fun onFail(call: ServerCallBase<*>?, response: ServerResponse) = error(response.errorMessage)
        }, 8802, 2, "ada@example.test", null, "Ada Byrne", "customer-1").send()
        waitFor { entryId != -1 }
        // The stub's draw for showtime 8802 runs before the lottery hold, so the entry is a winner
        // when the seats are held.
        AppHarness.post("/__test/lotteryDraw", """{"showtimeId": 8802}""")
        HoldManager.getInstance().holdSeatsForLottery(app, entryId, "customer-1", true, null)
        // The hold is ready once its type is LOTTERY, which also shows it has replaced the regular
        // hold from the first half.
        waitFor { HoldManager.getInstance().hold?.holdType == HoldType.LOTTERY }
        // Two seats at the lottery price give "$80.00", not the regular $170.00.
        val lottery = openHPCheckout("$80.00")
        screenshot(lottery, "hp-checkout-lottery")
    }
}
