package com.brironex.BriroNex

import android.Manifest
import com.segment.analytics.Analytics
import org.robolectric.Shadows.shadowOf

/**
 * The app for tests. Robolectric creates it once per test in one JVM, so Segment's singleton and its list of clients are cleared first,
 * and grants the install-time permission the manifest asks for (Segment checks INTERNET).
 * The JVM has no default uncaught-exception handler, as Android's runtime has: Crashlytics' handler, finding none
 * to hand on to, would exit the test JVM; this one prints the exception as the JVM would.
 */
class TestApp : BriroNexAppBase() {
    override fun onCreate() {
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        (Analytics::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET)
        if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("Uncaught in ${thread.name}: $e")
            e.printStackTrace()
        }
        super.onCreate()
    }
}
