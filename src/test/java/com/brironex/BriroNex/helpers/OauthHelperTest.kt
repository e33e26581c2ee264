/*
 * Logs in through OauthHelper with a wrong password and expects the failure callback to carry the
 * server's message, while UserManager stays signed out. The listener stores the response in a
 * local variable that waitFor polls.
 */
package com.brironex.BriroNex.helpers

import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.manager.UserManager
import com.brironex.server.ServerResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A wrong password is refused with the server's message, and nobody is signed in. */
@RunWith(RobolectricTestRunner::class)
class OauthHelperTest : StubServerTest() {
    @Test
    fun wrongPasswordIsRefused() {
        // The startup provider's initializers have to run before the helper makes its request.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        var refused: ServerResponse? = null
        val helper = OauthHelper(object : OauthHelper.Listener() {
            // error() throws, so a sign-in that succeeds fails the test right there.
            override fun onSuccess(isNewUser: Boolean, oauthType: OauthType?) = error("signed in")
            override fun onFail(response: ServerResponse?) { refused = response }
        })
        helper.logIn("ada@example.test", "wrong")
        waitFor { refused != null }
        // After the wait, refused is set, so the !! cannot throw here.
        assertEquals("Wrong email or password", refused!!.errorMessage)
        assertFalse(UserManager.getInstance().isLoggedIn)
    }
}
