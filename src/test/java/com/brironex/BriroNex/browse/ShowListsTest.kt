package com.brironex.BriroNex.browse

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.activity.CategoryPageActivity
import com.brironex.BriroNex.activity.CollectionWebViewActivity
import com.brironex.BriroNex.activity.NotificationActivity
import com.brironex.BriroNex.activity.ProductDetailsActivity
import com.brironex.BriroNex.activity.ShowListActivity
import com.brironex.BriroNex.activity.ShowGroupActivity
import com.brironex.ui.view.HeroesRecyclerView
import com.brironex.BriroNex.repositories.GrowthBookRepositoryImpl
import com.brironex.data.NotificationMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Lists of shows: a curated list, a category page and a collection. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShowListsTest : StubServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The web pages' progress bars animate for ever without a browser: animations off, as on a test device. */
    @Before
    fun noAnimations() = Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f).let {}

    /** Builds the screen the last started Intent opens, once one is started. */
    private fun <T : Activity> opened(type: Class<T>): T {
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Delivers a push with [data] while the app is open. */
    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent(app, NotificationActivity::class.java).putExtra("notification_message", NotificationMessage(bundleOf(*data)))
        val controller = Robolectric.buildActivity(NotificationActivity::class.java, intent)
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.setup()
    }

    /** A tap on [text] opens the page of show [showId]. */
    private fun tapOpensShow(activity: Activity, text: String, showId: Int) {
        AppHarness.click(activity.window.decorView, text)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(showId, started.getIntExtra("showId", -1))
    }

    private fun webView(activity: Activity): WebView {
        waitFor { AppHarness.find(activity.window.decorView, WebView::class.java) != null }
        return AppHarness.find(activity.window.decorView, WebView::class.java)!!
    }

    /** The home tab's show group opens its page, listing the group's shows; a show opens its page. */
    @Test
    fun showGroupListsItsShows() {
        val main = AppHarness.launchMain()
        // The group's card is below the shows' cards.
        waitFor { texts(main.window.decorView).contains("Family favourites").also { AppHarness.find(main.window.decorView, HeroesRecyclerView::class.java)?.scrollBy(0, 400) } }
        AppHarness.click(main.window.decorView, "Family favourites")
        val group = opened(ShowGroupActivity::class.java)
        waitFor { texts(group.window.decorView).containsAll(listOf("Shows for all ages", "Paper Moons")) }
        AppHarness.screenshot(group, "show-group")
        tapOpensShow(group, "Paper Moons", 102)
    }

    /** A curated list (the Intent ShowListActivity.newInstance builds) shows its title and shows. */
    @Test
    fun curatedListShowsItsShows() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.chooseCity(1)
        val list = Robolectric.buildActivity(ShowListActivity::class.java, ShowListActivity.newInstance(app, "popular")).setup().get()
        waitFor { texts(list.window.decorView).containsAll(listOf("Popular", "The Lantern Keeper", "Paper Moons")) }
        AppHarness.screenshot(list, "show-list")
        tapOpensShow(list, "The Lantern Keeper", 101)
    }

    /** A category page's push opens the category's web page. */
    @Test
    fun categoryPushOpensItsPage() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        push("type" to "category-page", "url" to "${AppHarness.base}/new-york/musicals")
        val page = opened(CategoryPageActivity::class.java)
        waitFor { shadowOf(webView(page)).lastLoadedUrl != null }
        assertEquals("${AppHarness.base}/new-york/musicals", shadowOf(webView(page)).lastLoadedUrl)
    }

    /** With collections on, a collection's push opens its web page; a show tapped in it opens its page. */
    @Test
    fun collectionPushOpensItsPage() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.post("/__test/features", """{"key":"tt-enable-collections","value":true}""")
        var loaded = false
        GrowthBookRepositoryImpl.sharedInstance.refreshFeatures { loaded = true }
        waitFor { loaded }
        push("type" to "collections", "url" to "/new-york/collections/short")
        val page = opened(CollectionWebViewActivity::class.java)
        val web = webView(page)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        assertEquals("${AppHarness.base}/new-york/collections/short", shadowOf(web).lastLoadedUrl.substringBefore('?'))
        val bridge = shadowOf(web).getJavascriptInterface("androidNativeInterface") as CollectionWebViewActivity.CollectionJavascriptInterface
        bridge.onTapProduct(102)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(102, started.getIntExtra("showId", -1))
    }
}
