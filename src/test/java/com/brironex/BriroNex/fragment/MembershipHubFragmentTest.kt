package com.brironex.BriroNex.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.clickCompose
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.manager.UserManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The account tab of a signed-in member: the hub, the credit sheet, account settings and the partner page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
// The hub test comes first: in later tests of one JVM, Compose here did not recompose the hub with its loaded content.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MembershipHubFragmentTest : StubServerTest() {
    @After
    fun logOut() = UserManager.getInstance().logout()

    private fun openHub(loaded: String): MainTabsActivity = openHubController(loaded).get()

    private fun openHubController(loaded: String): ActivityController<MainTabsActivity> {
        val controller = AppHarness.launchMainController()
        val main = controller.get()
        AppHarness.signIn()
        main.findViewById<View>(R.id.me_menu).performClick()
        waitFor { texts(main.window.decorView).contains(loaded) }
        return controller
    }

    /** The hub shows the member, their tier and tickets, and the program's tiers. */
    @Test
    fun a_hubShowsTheMembersRewards() {
        val main = openHub("Insider")
        AppHarness.screenshot(main, "membership-hub")
        val shown = texts(main.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(UserManager.getInstance().customer.fullName, "Member", "Star", "3", "Available: $25.00")))
    }

    /** Tapping the credit card opens the sheet with the balances; rebuilt, as on rotation, it shows them again. */
    @Test
    fun creditSheetShowsTheBalances() {
        val controller = openHubController("Available: $25.00")
        clickCompose(controller.get().window.decorView, "Available: $25.00")
        fun sheetShowsTheBalances() {
            waitFor { ShadowDialog.getShownDialogs().any { it.isShowing } }
            val sheet = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView
            waitFor { texts(sheet).containsAll(listOf("Rewards cash", "Available: $25.00", "Pending: $10.00")) }
        }
        sheetShowsTheBalances()
        controller.recreate()
        sheetShowsTheBalances()
    }

    /** Account settings show the customer; a changed name is kept on the server; log out. */
    @Test
    fun accountSettingsEditNameAndLogOut() {
        val main = AppHarness.launchMain()
        AppHarness.signIn()
        main.findViewById<View>(R.id.me_menu).performClick()
        val settings = main.getString(R.string.account_and_settings_toolbar_title)
        waitFor { texts(main.window.decorView).contains(settings) }
        clickCompose(main.window.decorView, settings)
        waitFor { texts(main.window.decorView).contains("ada@example.test") }
        main.findViewById<View>(R.id.name_edit_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_text)!!.setText("Ada King")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { texts(main.window.decorView).contains("Ada King") }
        AppHarness.screenshot(main, "account")
        assertTrue(Regex("PATCH /api/v2/customers/me .*lastName.{1,6}King").containsMatchIn(requests()))

        main.findViewById<View>(R.id.logout_button).performClick()
        waitFor { !UserManager.getInstance().isLoggedIn }
        assertTrue(requests().contains("/oauth/v1/revoke"))
    }

    /** The launcher opened for the partner page shows it over the tabs. */
    @Test
    fun partnerPageOpensFromTheLauncher() {
        AppHarness.signIn()
        val main = AppHarness.launchMain(Intent(Intent.ACTION_MAIN).putExtra("openAvios", true))
        waitFor { AppHarness.find(main.window.decorView, WebView::class.java) != null }
        AppHarness.screenshot(main, "avios")
        val url = shadowOf(AppHarness.find(main.window.decorView, WebView::class.java)).lastLoadedUrl
        assertTrue(url, url.contains("/avios"))
    }
}
