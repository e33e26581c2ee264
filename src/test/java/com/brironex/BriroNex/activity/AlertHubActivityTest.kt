package com.brironex.BriroNex.activity

import android.content.Intent
import android.os.Looper
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.AppHarness.chooseCity
import com.brironex.BriroNex.AppHarness.signIn
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.fragment.AlertHubFragment
import com.brironex.BriroNex.viewmodel.AlertHubViewModel
import com.brironex.ui.compose.components.alerthub.AlertHubScreenState
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The signed-in customer's alert hub lists the city's alerts; one opens its show. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AlertHubActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppHarness.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = AppHarness.stopServer()
    }

    private val app = RuntimeEnvironment.getApplication()

    /** The hub and its view model, once its For You tab has rows. */
    private fun openHub(): Pair<AlertHubActivity, AlertHubViewModel> {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        chooseCity(1)
        signIn()
        val hub = Robolectric.buildActivity(AlertHubActivity::class.java, Intent(app, AlertHubActivity::class.java)).setup().get()
        val model = (hub.supportFragmentManager.fragments.first() as AlertHubFragment).viewModel
        waitFor { (model.state.value as? AlertHubScreenState.Populated)?.forYouHasContent == true }
        return hub to model
    }

    @After
    fun signOut() = AppHarness.signOut()

    @Test
    fun alertOpensItsShow() {
        val (hub, model) = openHub()
        AppHarness.screenshot(hub, "alert-hub")
        val row = (model.state.value as AlertHubScreenState.Populated).forYouItems.first()
        assertEquals("Paper Moons just dropped to $59.", row.body)
        model.onItemClick(row.uniqueKey)
        shadowOf(Looper.getMainLooper()).idle()
        val show = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == ProductDetailsActivity::class.java.name }
        assertEquals(102, show.getIntExtra("showId", -1))
    }
}
