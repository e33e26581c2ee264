/*
 * Exercises native checkout of two held seats against the stub server: paying, vouchers, adding a
 * card, the hold running out, and leaving. openCheckout signs in and asks HoldManager for a new
 * hold the way ticket selection does. It waits until the hold's id differs from any earlier one,
 * then opens CheckoutActivity and waits for a total. Each test then drives the screen and checks
 * what the stub server was sent, the HoldManager state, or the latest dialog. The payment test
 * switches the stub's payment result by posting to its test endpoint, and sets it back to declined
 * afterwards.
 */
package com.brironex.BriroNex.activity

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.click
import com.brironex.BriroNex.AppHarness.dialogShowing
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.screenshot
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.data.InventoryItem
import com.brironex.ui.view.InputTextFieldView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import java.time.Duration

/** Native checkout of two held Mezzanine seats ($89 each): paying, vouchers, a new card, the hold running out. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CheckoutActivityTest : StubServerTest() {
    /** Holds seats as ticket selection does, then opens checkout with the Intent ticket selection builds. */
    private fun openCheckout(): CheckoutActivity {
        // Runs the androidx.startup initializers before sign-in and the hold use the app's
        // managers.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        // Any hold left by an earlier test in this JVM, or null. The wait below compares against
        // this id so a stale hold isn't taken for the new one.
        val previous = HoldManager.getInstance().hold?.id
        // Asks for two seats of an inventory item priced at 89, which gives the $178.00 total the
        // tests expect.
        HoldManager.getInstance().holdSeatsForRegular(1001, 2, InventoryItem(JSONObject("""{"id":5002,"price":{"value":89}}""")), true)
        waitFor { HoldManager.getInstance().hold.let { it != null && it.id != previous } }
        val intent = CheckoutActivity.newInstance(RuntimeEnvironment.getApplication(), AnalyticsFields.Source.TICKET_SELECTION)
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, intent).setup().get()
        // An empty total means the hold's prices aren't bound to the screen yet.
        waitFor { checkout.findViewById<TextView>(R.id.total_price_text).text.isNotEmpty() }
        return checkout
    }

    /**
     * Gives the texts of the latest dialog only while it is showing, else an empty list, so a
     * dialog dismissed earlier can't satisfy a wait.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()

    @Test
    fun payingIsDeclinedUntilTheChargeSucceedsThenTheOrderIsConfirmed() {
        val app = RuntimeEnvironment.getApplication()
        val checkout = openCheckout()
        screenshot(checkout, "checkout")
        // $178.00 is two seats at $89.
        assertTrue(texts(checkout.window.decorView).containsAll(listOf("The Lantern Keeper", "2 tickets · Mezzanine", "$178.00")))
        val buy = checkout.findViewById<TextView>(R.id.checkout_button)
        buy.performClick()
        // The first tap runs under the stub's current payment result, which the test expects to
        // decline.
        waitFor { "The payment was declined" in dialogTexts() }
        ShadowDialog.getLatestDialog().dismiss()

        // Read before paying: the confirmation shows the order number as BRX-<hold id>.
        val holdId = HoldManager.getInstance().hold!!.id
        AppHarness.post("/__test/payments", """{"result":"paid"}""")
        buy.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // Puts the stub back to declining right away, so a later payment test sees the decline
        // first again.
        AppHarness.post("/__test/payments", """{"result":"declined"}""")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(OrderConfirmationActivity::class.java.name, started.component!!.className)
        assertTrue(requests().contains("POST /api/v2/orders"))
        // The confirmation shows the order just made.
        val confirmation = Robolectric.buildActivity(OrderConfirmationActivity::class.java, started).setup().get()
        // For a hold with id 7 the confirmation must show a text containing "BRX-7".
        waitFor { texts(confirmation.window.decorView).any { "BRX-$holdId" in it } }
        assertTrue(texts(confirmation.window.decorView).containsAll(listOf("The Lantern Keeper", "Brook Theatre")))
    }

    @Test
    fun unknownVoucherIsRefusedAndAKnownOneLowersTheTotal() {
        val checkout = openCheckout()
        val holdId = HoldManager.getInstance().hold!!.id
        // Finds the voucher link by its label text.
        click(checkout.window.decorView, checkout.getString(R.string.checkout_payment_add_a_voucher))
        val sheet = dialogShowing(R.id.voucher_container)
        val code = sheet.findViewById<InputTextFieldView>(R.id.voucher_container)
        code.text = "NOSUCHCODE"
        click(sheet, checkout.getString(R.string.cross_app_apply))
        // A refused code leaves the total unchanged at $178.00.
        waitFor { "This voucher code is not valid" in texts(sheet) }
        assertEquals("$178.00", checkout.findViewById<TextView>(R.id.total_price_text).text.toString())

        code.text = "WELCOME10"
        click(sheet, checkout.getString(R.string.cross_app_apply))

        waitFor { checkout.findViewById<TextView>(R.id.voucher_label).isShown }
        // The logged body holds escaped quotes, so the expected string keeps the backslashes; the
        // hold id fills the path.
        assertTrue(requests().contains("PATCH /api/v2/holds/$holdId {\\\"voucher\\\":\\\"WELCOME10\\\"}"))
        assertEquals("WELCOME10", checkout.findViewById<TextView>(R.id.voucher_label).text.toString())
        // WELCOME10 takes $10 off: $178.00 − $10.00 = $168.00.
        assertEquals("$168.00", checkout.findViewById<TextView>(R.id.total_price_text).text.toString())
    }

    @Test
    fun addedCardIsSavedAndChosen() {
        val checkout = openCheckout()
        val spinner = checkout.findViewById<View>(R.id.payment_method).findViewById<Spinner>(R.id.spinner_view)
        spinner.setSelection(spinner.count - 1) // "Add a card", always last
        val sheet = dialogShowing(R.id.add_card_view)
        sheet.findViewById<InputTextFieldView>(R.id.card_number_container).text = "4111111111111111"
        val expiry = sheet.findViewById<InputTextFieldView>(R.id.expiration_date_container)
        "1230".forEach { expiry.text = "${expiry.text}$it" } // typed: the field writes it as 12/30
        sheet.findViewById<InputTextFieldView>(R.id.security_code_container).text = "123"
        sheet.findViewById<InputTextFieldView>(R.id.zip_code_container).text = "10036"
        // Submits the card from the sheet.
        sheet.findViewById<TextView>(R.id.action_button).performClick()

        // The new card is saved on the server, then chosen in the spinner, which shows it by brand
        // and last four digits.
        waitFor { "VISA ending in 1111" in texts(checkout.window.decorView) }
        assertTrue(requests().contains("POST /api/v2/customers/me/paymentMethods"))
    }

    @Test
    fun expiredHoldIsDroppedAndCheckoutCloses() {
        PreferencesManager.getInstance().putInt("custom_hold_time", 20) // the app's debug hold time, in seconds by the device clock
        val checkout = openCheckout()
        // Each pass moves the main looper's clock on one second, so a 20-second hold expires after
        // about 20 passes.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the hold's timer ticks each second
            checkout.getString(R.string.ticket_selection_hold_time_expiration_title) in dialogTexts()
        }
        // By the time the expiry dialog shows, the hold has already been cleared.
        assertNull(HoldManager.getInstance().hold)
        // button1 is the dialog's positive button, and pressing it closes checkout.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        waitFor { checkout.isFinishing }
    }

    @Test
    fun leavingReleasesTheSeats() {
        val checkout = openCheckout()
        val holdId = HoldManager.getInstance().hold!!.id
        // Back first asks whether to release the seats instead of closing at once.
        checkout.onBackPressed()
        waitFor { checkout.getString(R.string.ticket_selection_release_seats_dialog_text) in dialogTexts() }
        click(ShadowDialog.getLatestDialog().window!!.decorView, checkout.getString(R.string.cross_app_yes))
        waitFor { checkout.isFinishing }
        // Answering yes deletes the hold on the server and clears it in HoldManager.
        assertTrue(requests().contains("DELETE /api/v2/holds/$holdId"))
        assertNull(HoldManager.getInstance().hold)
    }
}
