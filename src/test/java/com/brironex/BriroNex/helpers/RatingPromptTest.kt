/*
 * Opens the launcher twice as if coming back from a lottery entry. It checks that the feedback
 * sheet shows the first time and not the second. In between, it recreates the first activity, as
 * on rotation, and checks that the sheet is gone after the rebuild. The sheet is found by its
 * fragment tag, so these lookups depend on the tag the app uses.
 */
package com.brironex.BriroNex.helpers

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.texts
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.MainTabsActivity
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Back from a lottery entry, the app asks once how it is liked. */
@RunWith(RobolectricTestRunner::class)
class RatingPromptTest : StubServerTest() {
    @Test
    fun ratingSheetShowsOnceAfterALotteryEntry() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        AppHarness.chooseCity(1)
        // What the lottery confirmation starts on leaving.
        fun backFromLottery() = Robolectric.buildActivity(MainTabsActivity::class.java,
            Intent(app, MainTabsActivity::class.java).putExtra("is_lottery", true)).setup()

        // The controller is kept so the same activity can be recreated later.
        val firstController = backFromLottery()
        val first = firstController.get()
        waitFor { first.supportFragmentManager.findFragmentByTag("feedback_bottom_sheet") != null }
        val sheet = first.supportFragmentManager.findFragmentByTag("feedback_bottom_sheet") as DialogFragment
        // The fragment can exist before its dialog has content; waiting on the prompt text
        // confirms the sheet was really shown.
        waitFor { texts(sheet.dialog!!.window!!.decorView).contains("Enjoying the app?") }
        // Rebuilt, as on rotation, the sheet that lost its content closes.
        val rebuilt = firstController.recreate().get()
        // Idling the main looper runs the pending fragment work of the rebuild, so the lookup sees
        // where it ends up.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(rebuilt.supportFragmentManager.findFragmentByTag("feedback_bottom_sheet"))

        // A second return with the same extra: the sheet was already shown once, so it must not
        // appear again.
        val second = backFromLottery().get()
        // Without this idle, a pending show would not yet have added the fragment, and the null
        // check could pass too early.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(second.supportFragmentManager.findFragmentByTag("feedback_bottom_sheet"))
    }
}
