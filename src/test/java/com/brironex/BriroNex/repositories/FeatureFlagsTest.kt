package com.brironex.BriroNex.repositories

import android.content.Intent
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.AppHarness
import com.brironex.BriroNex.StubServerTest
import com.brironex.BriroNex.AppHarness.waitFor
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.newlogin.NewOnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The new-onboarding flag, switched on at the flag service, makes a first start open the new onboarding. */
@RunWith(RobolectricTestRunner::class)
class FeatureFlagsTest : StubServerTest() {
    @Test
    fun newOnboardingFlagOpensTheNewOnboarding() {
        val app = RuntimeEnvironment.getApplication()
        AppHarness.post("/__test/features", """{"key":"tt-app-enable-new-onboarding","value":true}""")
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.buildActivity(MainTabsActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(NewOnboardingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // The flags stay loaded in the app's shared instance: load them switched off again for later tests.
        AppHarness.post("/__test/features", """{"key":"tt-app-enable-new-onboarding","value":false}""")
        var reloaded = false
        GrowthBookRepositoryImpl.sharedInstance.refreshFeatures { reloaded = true }
        waitFor { reloaded }
    }
}
