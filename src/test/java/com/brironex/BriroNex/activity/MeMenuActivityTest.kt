package com.brironex.BriroNex.activity

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.manager.PrivacyLawManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.ui.view.InputTextFieldView
import com.facebook.internal.FacebookInitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The legacy me menu and what it opens: log in (registration), account & settings, marketing email consent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MeMenuActivityTest : StubServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun providers() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After
    fun logOut() = UserManager.getInstance().logout()

    private fun <T : Activity> next(type: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Signed in, the menu offers orders and account; log out turns it back to log in / sign up. */
    @Test
    fun menuOfASignedInCustomerLogsOut() {
        AppHarness.signIn()
        val menu = Robolectric.buildActivity(MeMenuActivity::class.java).setup().get()
        AppHarness.screenshot(menu, "me-menu")
        assertTrue(texts(menu.window.decorView).contains(menu.getString(R.string.me_menu_account_and_settings)))
        menu.findViewById<View>(R.id.log_out).performClick()
        waitFor { menu.findViewById<View>(R.id.log_in).isShown }
        assertFalse(UserManager.getInstance().isLoggedIn)
    }

    /** Log in from the menu with email and password; a wrong password is refused. */
    @Test
    fun logInWithPasswordFromTheMenu() {
        // A privacy-law load an earlier test in this JVM left running never ends (its looper is gone): dropped.
        PrivacyLawManager::class.java.getDeclaredField("mApiGetGeolocation").apply { isAccessible = true }.set(PrivacyLawManager.getInstance(), null)
        val menu = Robolectric.buildActivity(MeMenuActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.log_in).performClick()
        val registration = next(RegistrationActivity::class.java)
        waitFor { registration.supportFragmentManager.fragments.isNotEmpty() }
        val sheet = { (registration.supportFragmentManager.fragments.single() as DialogFragment).dialog!!.window!!.decorView }
        waitFor { sheet().findViewById<View?>(R.id.email_log_in_button)?.isShown == true }
        AppHarness.screenshot(sheet(), "registration-landing")
        sheet().findViewById<View>(R.id.email_log_in_button).performClick()
        waitFor { sheet().findViewById<View?>(R.id.password)?.isShown == true }
        sheet().findViewById<InputTextFieldView>(R.id.email_address).setText("ada@example.test")
        sheet().findViewById<InputTextFieldView>(R.id.password).setText("wrong-pass")
        sheet().findViewById<View>(R.id.action_button).performClick()
        val refusal = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains("Wrong email or password") } }
        waitFor { refusal() != null }
        assertFalse(UserManager.getInstance().isLoggedIn)
        refusal()!!.dismiss()

        sheet().findViewById<InputTextFieldView>(R.id.password).setText("secret123")
        sheet().findViewById<View>(R.id.action_button).performClick()
        waitFor { registration.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(registration).resultCode)
        assertEquals("ada@example.test", UserManager.getInstance().customer.email)
    }

    /** Account & settings from the menu; a changed name is kept on the server. */
    @Test
    fun accountAndSettingsChangesTheName() {
        AppHarness.signIn()
        val menu = Robolectric.buildActivity(MeMenuActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.account_and_settings).performClick()
        val settings = next(AccountAndSettingsActivity::class.java)
        waitFor { texts(settings.window.decorView).contains("ada@example.test") }
        settings.findViewById<View>(R.id.change_name).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_text_top)!!.setText("Augusta")
        dialog.findViewById<EditText>(R.id.edit_text_bottom)!!.setText("King")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { texts(settings.window.decorView).contains("Augusta King") }
        AppHarness.screenshot(settings, "account-and-settings")
        assertTrue(Regex("PATCH /api/v2/customers/me .*firstName.{1,6}Augusta").containsMatchIn(requests()))
    }

    /** A changed phone is kept on the server: the customer read back after signing in again has it. */
    @Test
    fun accountAndSettingsChangesThePhone() {
        AppHarness.signIn()
        val settings = Robolectric.buildActivity(AccountAndSettingsActivity::class.java).setup().get()
        // The screen refreshes the customer as it opens; a refresh landing after the change would show the old phone.
        waitFor { !UserManager.getInstance().isLoadingCustomer }
        settings.findViewById<View>(R.id.phone_view).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_text)!!.setText("+1 212 555 0199")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { texts(settings.window.decorView).contains("+1 2125550199") }
        UserManager.getInstance().logout()
        AppHarness.signIn()
        assertEquals("+1 2125550199", UserManager.getInstance().customer.fullPhone)
    }

    /** Account & settings' add-card row opens card entry; the card tokenized by the stub's card gateway is saved and listed. */
    @Test
    fun cardAddedFromAccountAndSettingsIsListed() {
        AppHarness.signIn("ben@example.test", "secret456")
        val settings = Robolectric.buildActivity(AccountAndSettingsActivity::class.java).setup().get()
        waitFor { !UserManager.getInstance().isLoadingCustomer }
        settings.findViewById<View>(R.id.credit_card).performClick()
        val add = next(AddCreditCardActivity::class.java)
        add.findViewById<EditText>(R.id.credit_card_number).setText("5555555555554444")
        "1230".forEach { add.findViewById<EditText>(R.id.credit_card_expiration_date).append("$it") } // typed: written as 12/30
        add.findViewById<EditText>(R.id.credit_card_cvv).setText("123")
        add.findViewById<EditText>(R.id.credit_card_zip).setText("10036")
        AppHarness.screenshot(add, "add-credit-card")
        add.findViewById<View>(R.id.credit_card_add).performClick()
        waitFor { add.isFinishing }
        assertTrue(texts(settings.window.decorView).contains("MASTERCARD ending in 4444"))
        assertTrue(requests().contains("POST /api/v2/customers/me/paymentMethods"))
    }

    /** A customer under GDPR who has not chosen is asked, then changes the answer on the consent screen. */
    @Test
    fun marketingConsentIsAskedThenChanged() {
        AppHarness.signIn("lin@example.test", "secret456")
        val settings = Robolectric.buildActivity(AccountAndSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.marketing_email_consent).performClick()
        val prompt = ShadowDialog.getLatestDialog()
        AppHarness.screenshot(settings, "marketing-consent-prompt")
        prompt.findViewById<View>(R.id.accept_button).performClick()
        waitFor { UserManager.getInstance().customer.marketingEmailConsent.name == "GRANTED" }

        settings.findViewById<View>(R.id.marketing_email_consent).performClick()
        val consent = next(MarketingEmailConsentActivity::class.java)
        val switch = consent.findViewById<Switch>(R.id.marketing_email_consent_switch)
        assertTrue(switch.isChecked)
        switch.performClick()
        waitFor { UserManager.getInstance().customer.marketingEmailConsent.name == "DENIED" }
        assertTrue(Regex("PATCH /api/v2/customers/me .*marketingEmailConsent.{1,6}DENIED").containsMatchIn(requests()))
    }

    /** My List from the menu shows the bookmarked shows; dragging one above the other saves the new order; seen ones can be hidden. */
    @Test
    fun myListReorderIsSaved() {
        AppHarness.chooseCity(1)
        AppHarness.signIn()
        val menu = Robolectric.buildActivity(MeMenuActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.my_list).performClick()
        val myList = next(MyListActivity::class.java)
        val list = myList.findViewById<RecyclerView>(R.id.list)
        waitFor { texts(list).containsAll(listOf("The Lantern Keeper", "Paper Moons")) }
        AppHarness.screenshot(myList, "my-list")
        val drag = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(drag) as ItemTouchHelper.Callback
        // Position 0 is the list's header: the rows are 1 (Paper Moons) and 2 (The Lantern Keeper).
        val last = list.findViewHolderForAdapterPosition(2)!!
        callback.onSelectedChanged(last, ItemTouchHelper.ACTION_STATE_DRAG)
        callback.onMove(list, last, list.findViewHolderForAdapterPosition(1)!!)
        callback.clearView(list, last)
        waitFor { Regex("POST /api/v2/customers/me/bookmarkOrderings .*7302.{1,3}7301").containsMatchIn(requests()) }

        // Hide seen leaves out Paper Moons, which Ada has seen.
        AppHarness.click(myList.window.decorView, myList.getString(R.string.my_list_hide_seen))
        waitFor { texts(list).contains("The Lantern Keeper") && !texts(list).contains("Paper Moons") }
    }
}
