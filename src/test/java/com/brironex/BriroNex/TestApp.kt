package com.brironex.BriroNex

import android.Manifest
import android.content.ComponentName
import com.segment.analytics.Analytics
import org.robolectric.Shadows.shadowOf

/**
 * The app for tests. Robolectric creates it once per test in one JVM, so Segment's singleton and its list of clients are cleared first,
 * and grants the install-time permission the manifest asks for (Segment checks INTERNET).
 */
class TestApp : BriroNexAppBase() {
    override fun onCreate() {
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        (Analytics::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET)
        // Firebase sessions bind to a service the manifest does not declare: as on a device, the binding fails
        // (Robolectric would connect it with no binder, and the sessions client's crash ends the JVM).
        shadowOf(this).declareComponentUnbindable(ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"))
        super.onCreate()
    }
}
