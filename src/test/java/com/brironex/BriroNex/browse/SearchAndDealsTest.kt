/*
 * Covers four ways of reaching shows against the stub server: legacy search, members' deals, an
 * offer push and a tour push. waitToShow moves the main looper and draws the view into a 1x1
 * bitmap until all the given texts appear, which Compose content needs. routePush runs
 * NotificationActivity on a push message and returns the intent it starts. The tests that sign in
 * sign out in finally, so the session ends with the test even when it fails.
 */
package com.brironex.BriroNex.browse

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.activity.NotificationActivity
import com.brironex.BriroNex.activity.OffersActivity
import com.brironex.BriroNex.activity.ProductDetailsActivity
import com.brironex.BriroNex.activity.SearchActivity
import com.brironex.BriroNex.activity.TourStopSelectionActivity
import com.brironex.data.NotificationMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Finding shows: the legacy search screen, the members' deals, personal offers and a tour's stops. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SearchAndDealsTest : StubServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits for [root] to show [shown]: Compose recomposes on frames, so the clock moves and the window draws meanwhile. */
    private fun waitToShow(root: View, vararg shown: String) {
        // A 1x1 bitmap is enough, because drawing is needed only to run the view's draw pass; no
        // pixels are kept.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        waitFor {
            // Each check moves the clock 300 ms so that frame callbacks and delayed work can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            root.draw(frame)
            texts(root).containsAll(shown.toList())
        }
    }

    /** Taps a bottom tab and returns its fragment's view once added. */
    private fun openTab(main: MainTabsActivity, tabId: Int, tag: String): View {
        // Clicking the tab view switches tabs; the fragment is added later, hence the wait.
        main.findViewById<View>(tabId).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        // The tag is the one given by the caller, such as ExclusiveDealsFragment.
        return main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** The legacy search screen lists the shows matching its typed text; one opens its page. */
    @Test
    fun legacySearchListsTheMatchingShows() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.chooseCity(1)
        val search = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.newIntent(app, null)).setup().get()
        search.findViewById<EditText>(R.id.editable_search_field).setText("moon")
        // The clock moves 600 ms after typing, so any delayed work set off by the text can run
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val list = search.findViewById<RecyclerView>(R.id.search_results_list)
        waitFor { texts(list).contains("Paper Moons") }
        // "moon" matches Paper Moons only, so The Lantern Keeper must be absent.
        assertFalse(texts(list).contains("The Lantern Keeper"))
        AppHarness.click(list, "Paper Moons")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(102, started.getIntExtra("showId", -1))
    }

    /** A member's Exclusive Deals tab lists the city's discounted shows. */
    @Test
    fun exclusiveDealsTabListsTheDeals() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        try {
            val main = AppHarness.launchMain()
            val tab = main.findViewById<View>(R.id.tab_exclusive_deals)
            // The deals tab is waited on until it is visible, then tapped.
            waitFor { tab.visibility == View.VISIBLE }
            val root = openTab(main, R.id.tab_exclusive_deals, "ExclusiveDealsFragment")
            // waitToShow is used and not plain waitFor, since the deals content is drawn by
            // Compose.
            waitToShow(root, "The Lantern Keeper", "Save up to 30%")
            AppHarness.screenshot(main, "exclusive-deals")
        } finally {
            // Signing out in finally ends the session even when a wait above fails.
            AppHarness.signOut()
        }
    }

    /** The Intent NotificationActivity starts for a push with [data], delivered while the app is open. */
    private fun routePush(vararg data: Pair<String, String>): Intent {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Each pair becomes one key and value of the bundle that the NotificationMessage is built
        // from.
        val push = Intent(app, NotificationActivity::class.java).putExtra("notification_message", NotificationMessage(bundleOf(*data)))
        val router = Robolectric.buildActivity(NotificationActivity::class.java, push)
        // Setting the router as not the task root before setup makes it run as if the app were
        // already open beneath it.
        shadowOf(router.get()).setIsTaskRoot(false)
        router.setup()
        // peekNextStartedActivity waits without taking the intent; the next line takes it off the
        // queue.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** An offer's push opens the customer's offers on that offer. */
    @Test
    fun offerPushShowsTheCustomersOffer() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        try {
            // The offers screen is built from the router's intent, so it opens on what the push
            // chose, offer 7201.
            val offers = Robolectric.buildActivity(OffersActivity::class.java, routePush("type" to "offer", "offerId" to "7201")).setup().get()
            // The dollar sign is escaped because $ starts a template in a Kotlin string.
            waitFor { texts(offers.window.decorView).containsAll(listOf("Two seats for \$59 each", "Valid for Tuesday evenings in January.")) }
            AppHarness.screenshot(offers, "offers")
        } finally {
            AppHarness.signOut()
        }
    }

    /** A tour's push lists the tour's stops over the home tab; choosing a city opens its show. */
    @Test
    fun tourPushListsTheStopsAndOpensOne() {
        // The tour push's routed intent becomes the main screen's launch intent, and the main
        // screen then starts the tour screen.
        AppHarness.launchMain(routePush("type" to "tour", "tourId" to "1"))
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val tour = Robolectric.buildActivity(TourStopSelectionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The stop list sits in a dialog, which dialogShowing finds by the list's id.
        val sheet = AppHarness.dialogShowing(R.id.tour_stop_list)
        waitFor { texts(sheet).containsAll(listOf("Harbour Lights on tour", "London", "Manchester")) }
        AppHarness.screenshot(sheet, "tour-stops")
        AppHarness.click(sheet, "Manchester")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, opened.component!!.className)
        // Choosing Manchester must open show 202.
        assertEquals(202, opened.getIntExtra("showId", -1))
        // The tour screen is finished at the end of the test.
        tour.finish()
    }
}
