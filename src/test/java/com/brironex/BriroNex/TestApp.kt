package com.brironex.BriroNex

import com.segment.analytics.Analytics

/** The app for tests: Robolectric creates it once per test in one JVM, so Segment's singleton is cleared first. */
class TestApp : BriroNexAppBase() {
    override fun onCreate() {
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
