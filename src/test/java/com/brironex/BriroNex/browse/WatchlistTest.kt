package com.brironex.BriroNex.browse

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.activity.ProductDetailsActivity
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.ui.HeroView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The watchlist (the home list's watchlist filter), bookmarked from home and from a show page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class WatchlistTest : StubServerTest() {
    private fun bookmarkButton(root: View, title: String): View {
        var view: View = AppHarness.find(root, title)!!
        while (view !is HeroView) view = view.parent as View
        return view.findViewById<View>(R.id.bookmark_button).also { assertTrue(it.isShown) }
    }

    /** Bookmarked from home and from its page, both shows are in the home list's watchlist; one is removed there. */
    @Test
    fun bookmarksFromHomeAndShowPageAreInTheWatchlist() {
        val app = RuntimeEnvironment.getApplication()
        val main = AppHarness.launchMain { AppHarness.signIn("ben@example.test", "secret456") }
        val home = main.window.decorView
        // The Lantern Keeper's row is a staff pick card or a hero, as the staff picks come in after or before the
        // list is bound; Paper Moons has no staff pick and is always a hero.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            AppHarness.find(home, "Paper Moons") != null
        }
        bookmarkButton(home, "Paper Moons").performClick()
        waitFor { Regex("PUT /api/v2/customers/me/bookmarks .*102").containsMatchIn(requests()) }

        val page = Robolectric.buildActivity(ProductDetailsActivity::class.java, ShowRoutingUtils.getIntentForShowDetails(app, 101)).setup().get()
        waitFor { page.findViewById<TextView>(R.id.product_details_title).text.isNotEmpty() }
        page.findViewById<View>(R.id.bookmark_button).performClick()
        waitFor { page.findViewById<View>(R.id.bookmark_button).isSelected }
        assertTrue(Regex("PUT /api/v2/customers/me/bookmarks .*101").containsMatchIn(requests()))

        AppHarness.click(home, main.getString(R.string.filter_watchlist))
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            texts(home).containsAll(listOf("The Lantern Keeper", "Paper Moons"))
        }
        AppHarness.screenshot(main, "watchlist")
        bookmarkButton(home, "Paper Moons").performClick()
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            requests().contains("DELETE /api/v2/customers/me/bookmarks/") && !texts(home).contains("Paper Moons")
        }
    }
}
