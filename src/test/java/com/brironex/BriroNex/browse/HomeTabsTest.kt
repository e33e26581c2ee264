/*
 * Each test launches the main screen against the stub server and waits on its visible texts. The
 * list opens Paper Moons as show 102, the Dates sheet narrows the list to one stub day, the Deals
 * pill toggles, the Winter sale banner opens its info sheet and a staff pick's Watch plays its
 * video. Each waitFor checks the current texts, so every step waits for the list to load or
 * change. The two filter tests clear FilterManager in finally, so a filter left set does not carry
 * into the tests after them.
 */
package com.brironex.BriroNex.browse

import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ProductDetailsActivity
import com.brironex.BriroNex.activity.VideoPlayerActivity
import com.brironex.BriroNex.activity.BottomSheetInfoFragment
import com.brironex.BriroNex.fragment.CalendarFilterFragment
import com.brironex.BriroNex.manager.filter.FilterManager
import androidx.recyclerview.widget.RecyclerView
import android.text.format.DateFormat
import android.view.View
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The All Shows tab in New York: its shows, date filter, product banner and staff pick. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeTabsTest : StubServerTest() {
    /** The All Shows tab lists the city's shows; tapping one opens its page. */
    @Test
    fun homeListsTheCitysShowsAndOpensOne() {
        val main = AppHarness.launchMain()
        val root = main.window.decorView
        // Both shows must appear before the tap, which shows the list has loaded.
        waitFor { texts(root).containsAll(listOf("The Lantern Keeper", "Paper Moons")) }
        AppHarness.screenshot(main, "home")
        AppHarness.click(root, "Paper Moons")
        // The tap only queues the page's intent; the test reads it from the application without
        // running it.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(102, started.getIntExtra("showId", -1))
    }

    /** A day picked in the date filter narrows the home list to the shows playing that day. */
    @Test
    fun dateFilterNarrowsTheList() {
        val main = AppHarness.launchMain()
        val root = main.window.decorView
        waitFor { texts(root).contains("Paper Moons") }
        AppHarness.click(root, "Dates")
        val sheet = main.supportFragmentManager.findFragmentByTag("calendar_filter") as CalendarFilterFragment
        waitFor { sheet.dialog?.isShowing == true }
        // The stub day built from 2027, 1, 16 becomes a Calendar. monthValue counts from 1 but
        // Calendar months count from 0, hence the - 1. The time of day stays that of now.
        val day = AppHarness.stubDay(2027, 1, 16).let { Calendar.getInstance().apply { set(it.year, it.monthValue - 1, it.dayOfMonth) } }
        // Whole days from now to that day, rounded down; for example, 40.6 days ahead gives 40.
        val days = TimeUnit.MILLISECONDS.toDays(day.timeInMillis - System.currentTimeMillis()).toInt()
        // Scrolling one past the day offset brings that day's row into the laid-out range before
        // it is searched for by its text.
        AppHarness.find(sheet.requireView(), RecyclerView::class.java)!!.scrollToPosition(days + 1)
        // The row is matched by its formatted label, such as "Saturday, January 16", so this
        // format must match what the sheet prints.
        waitFor { AppHarness.find(sheet.requireView(), DateFormat.format("EEEE, MMMM d", day).toString()) != null }
        try {
            AppHarness.click(sheet.requireView(), DateFormat.format("EEEE, MMMM d", day).toString())
            sheet.requireView().findViewById<View>(R.id.apply_button).performClick()
            // Only The Lantern Keeper plays on the chosen day in the stub, so Paper Moons must
            // drop out of the home list.
            waitFor { texts(root).contains("The Lantern Keeper") && !texts(root).contains("Paper Moons") }
        } finally {
            // Clearing in finally runs even when a wait above fails.
            FilterManager.getInstance().clearFilter()
        }
    }

    /** The Deals pill keeps only the discounted shows, and a second tap brings the rest back. */
    @Test
    fun dealsFilterKeepsTheDiscountedShows() {
        val main = AppHarness.launchMain()
        val root = main.window.decorView
        waitFor { texts(root).contains("Paper Moons") }
        try {
            AppHarness.click(root, "Deals")
            // The first tap turns the Deals filter on; the second tap below turns it off again,
            // and Paper Moons comes back.
            waitFor { texts(root).contains("The Lantern Keeper") && !texts(root).contains("Paper Moons") }
            AppHarness.click(root, "Deals")
            waitFor { texts(root).contains("Paper Moons") }
        } finally {
            FilterManager.getInstance().clearFilter()
        }
    }

    /** The home page's product banner opens its info sheet. */
    @Test
    fun productBannerOpensItsInfoSheet() {
        val main = AppHarness.launchMain()
        // Banners are found by content description, which FIND_VIEWS_WITH_CONTENT_DESCRIPTION
        // matches. Each call builds a new list, so every check sees the current views.
        fun banners() = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, "Winter sale", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        waitFor { banners().isNotEmpty() }
        AppHarness.screenshot(main, "home-banner")
        banners().first().performClick()
        // The sheet is tagged with its class's simple name, so that is the tag looked up.
        waitFor { main.supportFragmentManager.findFragmentByTag(BottomSheetInfoFragment::class.java.simpleName) != null }
        val sheet = main.supportFragmentManager.findFragmentByTag(BottomSheetInfoFragment::class.java.simpleName)!!
        waitFor { texts(sheet.requireView()).contains("Up to 30% off selected shows until January.") }
    }

    /** A staff pick's Watch button plays the pick's video. */
    @Test
    fun staffPickWatchPlaysTheVideo() {
        val main = AppHarness.launchMain()
        val root = main.window.decorView
        waitFor { texts(root).contains("The ending had the whole house on its feet.") }
        // Watch is a Compose label, so clickCompose is used and not the view click helper.
        AppHarness.clickCompose(root, "Watch")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component!!.className)
        // The player is built from the queued intent, so its VideoView holds the URI that intent
        // carried.
        val player = org.robolectric.Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        val video = player.findViewById<android.widget.VideoView>(R.id.video_view)
        assertEquals("https://videos.example/staff/101.mp4", shadowOf(video).videoURIString)
    }
}
