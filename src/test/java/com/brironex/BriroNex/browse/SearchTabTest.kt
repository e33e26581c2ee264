package com.brironex.BriroNex.browse

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.activity.ProductDetailsActivity
import com.brironex.BriroNex.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The Search tab lists the shows matching the typed text; one opens its page and is then a recent search. The search
 * screen (the one that says when nothing matches and keeps recent searches) from the intent the app builds for it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SearchTabTest : StubServerTest() {
    @Test
    fun searchTabListsTheMatchingShows() {
        val main = AppHarness.launchMain()
        main.findViewById<View>(R.id.tab_search).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag("SearchFragment")?.view != null }
        val root = main.supportFragmentManager.findFragmentByTag("SearchFragment")!!.requireView()
        waitFor { AppHarness.textNode(root, SemanticsActions.SetText) != null }
        AppHarness.textNode(root, SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("moon"))
        // Compose recomposes on frames: the clock moves and the window draws meanwhile.
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            root.draw(frame)
            texts(root).contains("Paper Moons")
        }
        assertFalse(texts(root).contains("The Lantern Keeper"))
        AppHarness.clickCompose(root, "Paper Moons")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(102, started.getIntExtra("showId", -1))

        // Its page loads the show; back on the tab, the emptied field lists it among recent searches.
        val page = Robolectric.buildActivity(ProductDetailsActivity::class.java, started).setup()
        waitFor { page.get().findViewById<TextView>(R.id.product_details_title).text.isNotEmpty() }
        page.pause().stop().destroy()
        AppHarness.textNode(root, SemanticsActions.SetText)!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(""))
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            root.draw(frame)
            texts(root).containsAll(listOf(main.getString(R.string.search_recent_searches), "Paper Moons"))
        }
        AppHarness.clickCompose(root, "Paper Moons")
        assertEquals(102, shadowOf(app).nextStartedActivity.getIntExtra("showId", -1))
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun openSearchScreen(): ActivityController<SearchActivity> {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.chooseCity(1)
        return Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.newIntent(app, null)).setup()
    }

    /** Text that matches no show says so: the results give way to the no-results view with the city's popular shows. */
    @Test
    fun searchScreenSaysWhenNothingMatches() {
        val search = openSearchScreen().get()
        search.findViewById<EditText>(R.id.editable_search_field).setText("zzz")
        val noResults = search.findViewById<View>(R.id.no_results_view)
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            texts(noResults).contains("Popular right now")
        }
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_results_list).visibility)
    }

    /** A show opened from the results is listed among recent searches once the field is cleared; tapping it opens the show again. */
    @Test
    fun searchScreenListsTheOpenedShowAmongRecentSearches() {
        val controller = openSearchScreen()
        val search = controller.get()
        search.findViewById<EditText>(R.id.editable_search_field).setText("moon")
        val list = search.findViewById<RecyclerView>(R.id.search_results_list)
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            texts(list).contains("Paper Moons")
        }
        AppHarness.click(list, "Paper Moons")
        // The show's page opens over the search and loads the show, then the user comes back.
        controller.pause().stop()
        val page = Robolectric.buildActivity(ProductDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        waitFor { page.get().findViewById<TextView>(R.id.product_details_title).text.isNotEmpty() }
        page.pause().stop().destroy()
        controller.restart().start().resume()
        search.findViewById<View>(R.id.clear_button).performClick()
        val recent = search.findViewById<LinearLayout>(R.id.recent_search_list)
        assertTrue(texts(recent).contains("Paper Moons"))
        AppHarness.click(recent, "Paper Moons")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(102, started.getIntExtra("showId", -1))
    }
}
