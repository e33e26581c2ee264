package com.brironex.BriroNex.browse

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.activity.ProductDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Job 27: the Search tab lists the shows matching the typed text; one opens its page. */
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
    }
}
