package com.brironex.BriroNex

import android.Manifest
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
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
        // Fresco keeps encoded images in native memory by default, whose library (libimagepipeline.so) the JVM lacks:
        // the network thread's UnsatisfiedLinkError is lost and no image ever arrives. Its Java-heap memory and
        // transcoder instead. The pipeline is made once for the JVM by the first initialize (the app's own later one
        // keeps it), so this one comes first.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build())
        super.onCreate()
    }
}
