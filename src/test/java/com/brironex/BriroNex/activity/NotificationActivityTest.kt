/*
 * Sends NotificationActivity one Intent per push type and deep link while the app counts as
 * already open, then checks which screen it starts. Pushes carry a NotificationMessage built from
 * key/value pairs, and links arrive as ACTION_VIEW data. route() clears the started-activity
 * queue, marks the activity as not its task's root, and returns the first Intent it starts. Two
 * further tests cover pushes with side effects: a lottery win, which holds seats, and a city push,
 * which changes the current location.
 */
package com.brironex.BriroNex.activity

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.data.NotificationMessage
import com.iterable.iterableapi.IterableApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each push type and deep-link host, delivered while the app is open, opens its screen. */
@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest : StubServerTest() {
    /**
     * A getter, so each use reads the current test's application and never one kept from an
     * earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * For example, push("type" to "show", "showId" to "101") gives an Intent whose
     * notification_message wraps a bundle with type=show and showId=101.
     */
    private fun push(vararg data: Pair<String, String>) = Intent(app, NotificationActivity::class.java)
        .putExtra("notification_message", NotificationMessage(bundleOf(*data)))

    /** Delivers [intent] while the app is open; the Intent of the screen it starts. */
    private fun route(intent: Intent): Intent {
        // Empties the queue so the Intent returned below comes from this delivery and not from an
        // earlier case or screen.
        shadowOf(app).clearNextStartedActivities()
        val controller = Robolectric.buildActivity(NotificationActivity::class.java, intent)
        // Set before setup() so the activity sees itself as not being the task root from onCreate
        // on. The class treats that state as the app already being open.
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.setup()
        // Routing may finish asynchronously; the short link, for one, needs a server request
        // first.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // Takes the Intent out of the queue, leaving it empty for the next call.
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachTypeAndLinkOpensItsScreen() {
        // Runs the androidx.startup initializers before any delivery.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The shared order link carries a transfer id, an invite id and a token. Both order pushes
        // below use it.
        val link = "https://www.ticketapp.example/orders?transferId=t1&inviteId=i1&token=k1"
        val registration = RegistrationActivity::class.java
        val mainTabs = MainTabsActivity::class.java
        // Each pair is an Intent and the activity class it must start. Most of the account pushes
        // expect RegistrationActivity, since this test never signs in.
        val cases = listOf(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://go.ticketapp.example/abc")) to ProductDetailsActivity::class.java,
            push("type" to "show", "showId" to "101") to ProductDetailsActivity::class.java,
            push("type" to "show-calendar", "showId" to "101") to ProductDetailsActivity::class.java,
            push("type" to "show-review-modal", "showId" to "101") to ProductDetailsActivity::class.java,
            push("type" to "show-group", "showGroupId" to "5") to ShowGroupActivity::class.java,
            push("type" to "rush", "showId" to "101") to NewRushActivity::class.java,
            push("type" to "lottery", "showId" to "101") to NewLotteryActivity::class.java,
            push("type" to "promo", "promoId" to "1") to ProductDetailsActivity::class.java,
            push("type" to "offer", "offerId" to "7201") to OffersActivity::class.java,
            push("type" to "sign-up") to registration,
            push("type" to "log-in") to registration,
            push("type" to "account-settings") to registration,
            push("type" to "privacy-settings") to registration,
            push("type" to "notification-settings") to registration,
            push("type" to "my-orders") to registration,
            push("type" to "my-list") to registration,
            push("type" to "create-hold", "holdBodyId" to "hb1") to registration,
            push("type" to "referral") to mainTabs,
            push("type" to "map") to mainTabs,
            push("type" to "link", "url" to "https://www.ticketapp.example/faq") to WebViewActivity::class.java,
            push("type" to "tour", "tourId" to "1") to mainTabs,
            push("type" to "lottery-decline", "lotteryEntryId" to "3") to mainTabs,
            push("type" to "category-page", "url" to "https://www.ticketapp.example/musicals") to CategoryPageActivity::class.java,
            push("type" to "magic-link", "code" to "c1") to LoginSignUpActivity::class.java,
            push("type" to "transfer-order", "orderId" to "1", "url" to link) to mainTabs,
            push("type" to "accept-invite", "orderId" to "1", "url" to link) to mainTabs,
            push("type" to "collections") to mainTabs,
            push("type" to "avios") to mainTabs,
            push("type" to "alert-hub") to AlertHubActivity::class.java,
        )
        // Cases run in list order. route() clears the queue between them, so each result belongs
        // to its own case.
        for ((intent, screen) in cases) {
            assertEquals(intent.extras?.get("notification_message")?.let { (it as NotificationMessage).type.name } ?: intent.dataString,
                screen.name, route(intent).component!!.className)
        }
        // The short link reached the stub's /v3/expand, so the first case was resolved through the
        // server.
        assertTrue(requests().contains("/v3/expand"))

        // Iterable's tracked links go to its SDK, which resolves and opens them.
        Robolectric.buildActivity(NotificationActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://link.ticketapp.example/a/1"))).setup()
        // The tracked link must show up among the links handed to Iterable's SDK.
        assertTrue(IterableApi.getInstance().handledAppLinks.contains("https://link.ticketapp.example/a/1"))
    }

    /** A win push to a signed-in customer holds the won seats and opens checkout. */
    @Test
    fun lotteryWinnerPushHoldsTheSeats() {
        // Gives the stub a lottery draw for showtime 2001 before sign-in, so the winner push has a
        // result to hold.
        AppHarness.post("/__test/lotteryDraw", """{"showtimeId": 2001}""")
        // The initializers have to run before sign-in.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        // The winner push leads to web checkout, not to the app's own checkout.
        assertEquals(WebCheckoutActivity::class.java.name, route(push("type" to "lottery-winner", "lotteryId" to "302")).component!!.className)
        // The log stores the body with escaped quotes. After Kotlin unescapes it, the pattern
        // reads {\"lotteryEntryId\":7001, the start of the hold body.
        assertTrue(requests().contains("POST /api/v2/holds {\\\"lotteryEntryId\\\":7001"))
        // Releases the held seats and waits until HoldManager has cleared its hold, so no hold
        // remains after this test.
        HoldManager.getInstance().releaseSeats(HoldManager.getInstance().hold!!.id)
        waitFor { HoldManager.getInstance().hold == null }
        // Called directly because this class has no @After sign-out.
        AppHarness.signOut()
    }

    /** A city push switches the app to that city and shows the tabs. */
    @Test
    fun locationPushSwitchesTheCity() {
        // The initializers have to run before the city is chosen.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Starts from city 1, so that switching to city 2 shows up as a change.
        AppHarness.chooseCity(1)
        assertEquals(MainTabsActivity::class.java.name, route(push("type" to "location", "locationId" to "2")).component!!.className)
        // The push changed the current location, not only the screen that opened.
        assertEquals(2, LocationsManager.getInstance().currentLocation.id)
    }
}
