/*
 * Drives an open-admission attraction from its details page through its ticket selection into
 * checkout against the stub server, working the selection screen's Compose UI through its
 * semantics tree instead of views. node searches every Compose root under a view for the first
 * matching semantics node, then climbs to the nearest clickable ancestor. stepper and tap build on
 * it: one finds a quantity button by its content description, the other fires that button's click
 * and lets the main looper run. The test signs in and opens show 301. It picks a block, then
 * checks that Get tickets stays disabled until an adult is chosen. It ends by checking the hold
 * request and the held total.
 */
package com.brironex.BriroNex.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.clickCompose
import com.brironex.BriroNex.AppHarness.requests
import com.brironex.BriroNex.AppHarness.screenshot
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.R
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.manager.HoldManager
import com.brironex.BriroNex.utils.ShowRoutingUtils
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
import java.time.Duration

/** An open-admission attraction's Get tickets opens its ticket selection; a block and price types are held, then checkout opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AttractionTicketSelectionActivityTest : StubServerTest() {
    /** The clickable Compose node that is, or holds, the first node that [matches]. */
    private fun node(root: View, matches: (SemanticsNode) -> Boolean): SemanticsNode {
        // Collects the unmerged root semantics node of each Compose host in the view tree, depth
        // first. A view that is no Compose host adds nothing, so a screen without Compose gives an
        // empty list and the search fails with "no such node".
        fun roots(v: View): List<SemanticsNode> = when (v) {
            is ViewRootForTest -> listOf(v.semanticsOwner.unmergedRootSemanticsNode)
            is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Pre-order search: the node itself if it matches, else the first match among its children
        // in order, else null.
        fun first(n: SemanticsNode): SemanticsNode? = n.takeIf(matches) ?: n.children.firstNotNullOfOrNull { first(it) }
        var n = roots(root).firstNotNullOfOrNull { first(it) } ?: error("no such node")
        // A matched text or icon is often a child of the element that takes the click, so the
        // search climbs parents until one carries OnClick. Reaching the root without one fails
        // with "not clickable".
        while (SemanticsActions.OnClick !in n.config) n = n.parent ?: error("not clickable")
        return n
    }

    /**
     * Finds a quantity button by a substring of its content description, e.g. "Add one Child
     * ticket".
     */
    private fun stepper(root: View, description: String) =
        node(root) { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }

    private fun tap(node: SemanticsNode) {
        // Invokes the click lambda directly rather than simulating a touch; the !! fails the test
        // if the action has no lambda.
        node.config[SemanticsActions.OnClick].action!!()
        // Runs the main looper for 300 ms so the recomposition and any work the click posted
        // finish before the next lookup reads the tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun blockAndPriceTypesAreHeldThenCheckoutOpens() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        AppHarness.signIn()
        val show = Robolectric.buildActivity(ProductDetailsActivity::class.java, ShowRoutingUtils.getIntentForShowDetails(app, 301)).setup().get()
        // The footer button is hidden until the show's details have loaded.
        waitFor { show.findViewById<View>(R.id.product_details_footer_button).isShown }
        show.findViewById<View>(R.id.product_details_footer_button).performClick()
        // Read without waiting, so the test needs the footer click to start the selection screen
        // at once.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AttractionTicketSelectionActivity::class.java.name, started.component!!.className)

        val selection = Robolectric.buildActivity(AttractionTicketSelectionActivity::class.java, started).setup().get()
        val root = selection.window.decorView
        // Idling inside the wait lets the ticket blocks load and compose; the loop ends once the
        // block's label with its price is shown.
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            "Sky Terrace · $49" in texts(root)
        }
        clickCompose(root, "Sky Terrace · $49")
        // The block's default type starts at two; a child ticket alone can't be bought, and Get tickets waits for an adult.
        repeat(2) { tap(stepper(root, "Remove one Adult ticket")) }
        tap(stepper(root, "Add one Child ticket"))
        val warning = selection.getString(R.string.attraction_ticket_selection_warning)
        // A lambda, so each call looks the button up afresh in the current tree, which
        // recomposition rebuilds after every tap.
        val getTickets = { node(root) { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Get tickets" } == true } }
        assertTrue(warning in texts(root))
        // With only a child ticket chosen, the warning shows and the button carries Disabled.
        assertTrue(SemanticsProperties.Disabled in getTickets().config)
        // One adult with the one child clears the warning.
        tap(stepper(root, "Add one Adult ticket"))
        assertFalse(warning in texts(root))
        screenshot(selection, "attraction_ticket_selection")

        tap(getTickets())
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(CheckoutActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The first argument is the failure message, so a missing hold request prints every
        // request the server saw.
        assertTrue(requests(), requests().contains("POST /api/v2/holds"))
        val hold = HoldManager.getInstance().hold!!
        // The hold takes its section name from the chosen block.
        assertEquals("Sky Terrace", hold.seatsInfo.sectionName)
        assertEquals(88f, hold.calculatedTotalPrice.value) // one adult at $49, one child at $39
    }
}
