/*
 * Runs two email sign-up flows through the login bottom sheet against the stub server. In the
 * first, a new customer opens login from the account tab, fills in the sign-up form, reads the
 * six-digit login code from the stub's mailbox and types it into a Compose field; a wrong code
 * comes first and is refused. In the second, the phone number of an existing account brings up
 * that account with its masked email, and the customer chooses to go on with a new account. The
 * sheet is looked up again on every use, since the flow moves through more than one sheet dialog.
 */
package com.brironex.BriroNex.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.constants.AnalyticsFields
import com.brironex.BriroNex.manager.UserManager
import com.brironex.ui.view.InputTextFieldView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** A new customer signs up from the account tab and logs in with the code emailed to them; a wrong code is refused. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LoginSignUpActivityTest : StubServerTest() {
    @After
    fun logOut() = UserManager.getInstance().logout()

    @Test
    fun signUpFromTheAccountTabThenLogInWithTheEmailedCode() {
        val app = RuntimeEnvironment.getApplication()
        val main = AppHarness.launchMain()
        main.findViewById<View>(R.id.me_menu).performClick()
        // The me menu click starts the login screen, and the test builds it from that started
        // intent.
        val started = shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(LoginSignUpActivity::class.java, started).setup()
        val login = controller.get()
        // This takes the last bottom sheet that is showing, so each call finds whichever sheet the
        // flow is on at the time.
        val sheet = { ShadowDialog.getShownDialogs().last { it is BottomSheetDialog && it.isShowing }.window!!.decorView }
        waitFor { sheet().findViewById<View?>(R.id.email_sign_up_button)?.isShown == true }
        AppHarness.screenshot(sheet(), "login-landing")

        sheet().findViewById<View>(R.id.email_sign_up_button).performClick()
        val emailDialog = ShadowDialog.getLatestDialog()
        emailDialog.findViewById<InputTextFieldView>(R.id.input_field).setText("grace@example.test")
        emailDialog.findViewById<View>(R.id.accept_button).performClick()

        // The name and phone fields appear only after the email step has been accepted.
        waitFor { sheet().findViewById<View?>(R.id.first_name)?.isShown == true }
        sheet().findViewById<InputTextFieldView>(R.id.first_name).setText("Grace")
        sheet().findViewById<InputTextFieldView>(R.id.last_name).setText("Hopper")
        sheet().findViewById<InputTextFieldView>(R.id.phone_number).setText("2125550123")
        sheet().findViewById<View>(R.id.action_button).performClick()

        // The stub records outgoing emails, and the test waits until one addressed to the new
        // customer exists.
        waitFor { URL("${AppHarness.base}/__test/emails").readText().contains("grace@example.test") }
        // The last six-digit `loginToken` is used, so the code from the most recent email wins
        // over any earlier one in the mailbox.
        val code = Regex("\"loginToken\":\"(\\d{6})\"").findAll(URL("${AppHarness.base}/__test/emails").readText()).last().groupValues[1]
        // The code field is a Compose node, found by its SetText action rather than by a view id.
        waitFor { AppHarness.textNode(sheet(), SemanticsActions.SetText) != null }
        AppHarness.screenshot(sheet(), "login-code")
        // This types the code by invoking the node's SetText semantics action with the code as its
        // text.
        fun type(otp: String) = AppHarness.textNode(sheet(), SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!(AnnotatedString(otp))
        // The wrong code can never equal the real one: it is 999999, or 999998 when the real code
        // is 999999.
        type(if (code == "999999") "999998" else "999999")
        waitFor { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains("The code is wrong or has expired") } }
        assertFalse(UserManager.getInstance().isLoggedIn)
        type(code)

        // The login screen finishes itself once the right code is accepted, and returns RESULT_OK.
        waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        // The last name and phone come from the sign-up form, which shows that the form's values
        // reached the new account.
        assertEquals("Hopper", UserManager.getInstance().customer.lastName)
        assertEquals("2125550123", UserManager.getInstance().customer.phone)
    }

    /** Signing up with the phone of an existing account shows that account; the customer goes on with a new one. */
    @Test
    fun duplicateAccountIsShownThenANewOneMade() {
        AppHarness.launchMain()
        val app = RuntimeEnvironment.getApplication()
        val login = Robolectric.buildActivity(LoginSignUpActivity::class.java,
            LoginSignUpActivity.newInstance(app, true, AnalyticsFields.Intent.SIGNUP, email = "ada.b@example.test")).setup().get()
        val sheet = { ShadowDialog.getShownDialogs().last { it is BottomSheetDialog && it.isShowing }.window!!.decorView }
        sheet().findViewById<View>(R.id.email_sign_up_button).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.accept_button).performClick()
        waitFor { sheet().findViewById<View?>(R.id.first_name)?.isShown == true }
        sheet().findViewById<InputTextFieldView>(R.id.first_name).setText("Ada")
        sheet().findViewById<InputTextFieldView>(R.id.last_name).setText("Byrne")
        // The stub already has an account with this phone number, which brings up the
        // duplicate-account screen.
        sheet().findViewById<InputTextFieldView>(R.id.phone_number).setText("2125550100")
        sheet().findViewById<View>(R.id.action_button).performClick()

        // The existing account is shown by its masked email.
        waitFor { texts(sheet()).contains("a**@example.test") }
        AppHarness.screenshot(sheet(), "duplicate-account")
        AppHarness.clickCompose(sheet(), login.getString(R.string.duplicate_account_continue_new))
        // Going on with a new account sends a login email to the address given in the intent.
        waitFor { URL("${AppHarness.base}/__test/emails").readText().contains("ada.b@example.test") }
    }
}
