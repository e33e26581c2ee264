package com.brironex.BriroNex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brironex.BriroNex.helpers.OauthHelper
import com.brironex.BriroNex.helpers.OauthType
import com.brironex.BriroNex.manager.UserManager
import com.brironex.server.ServerResponse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/** The stub server for a test class, waiting on the main looper, and reading and tapping what a screen shows. */
object AppHarness {
    lateinit var base: String
    private var server: Process? = null

    /** Starts stubs/server on a free port and points the app's and the survey SDK's URLs at it. */
    fun startServer() {
        val port = ServerSocket(0).use { it.localPort }
        base = "http://127.0.0.1:$port"
        server = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/server/StubServer.java", "$port")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        waitFor(idle = false) { runCatching { requests() }.isSuccess }
        System.setProperty("api_server_url", base)
        System.setProperty("talsano.api.url", base)
        // Android's HttpURLConnection sends PATCH, the JDK's refuses it: put it in place of TRACE in the JDK's list.
        @Suppress("UNCHECKED_CAST")
        val methods = HttpURLConnection::class.java.getDeclaredField("methods").apply { isAccessible = true }.get(null) as Array<String>
        if ("PATCH" !in methods) methods[methods.indexOf("TRACE")] = "PATCH"
    }

    fun stopServer() {
        System.clearProperty("api_server_url")
        System.clearProperty("talsano.api.url")
        server?.destroy()
    }

    fun requests() = URL("$base/__test/requests").readText()

    /** Signs the stub's customer in through the app's password login: the token exchange, then the customer call. */
    fun signIn(email: String = "ada@example.test", password: String = "secret123") {
        OauthHelper(object : OauthHelper.Listener() {
            override fun onSuccess(isNewUser: Boolean, oauthType: OauthType?) {}
            override fun onFail(response: ServerResponse?) {}
        }).logIn(email, password)
        waitFor { UserManager.getInstance().isLoggedIn }
    }

    /** Forgets the signed-in customer (logout would also sign out of Facebook, whose SDK tests do not start). */
    fun signOut() {
        UserManager.getInstance().setAccessToken(null)
        UserManager.getInstance().setRefreshToken(null)
        UserManager.getInstance().setCustomer(null)
    }

    fun waitFor(idle: Boolean = true, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            if (idle) shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    /** The window of the latest dialog (a bottom sheet's page) once it shows view [id]; animations run meanwhile. */
    fun dialogShowing(id: Int): View {
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            ShadowDialog.getLatestDialog()?.findViewById<View>(id)?.isShown == true
        }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** The shown texts: TextViews, then the Compose semantics texts. */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        val composeRoots = mutableListOf<ViewRootForTest>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
            if (v is ViewRootForTest) composeRoots += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        fun visit(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.children.forEach { visit(it) }
        }
        composeRoots.forEach { visit(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    fun click(root: View, text: String) {
        var view: View? = find(root, text) ?: error("no view with text $text")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) && view.isShown -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Draws the window to target/screenshots/<name>.png. */
    fun screenshot(activity: Activity, name: String): File = screenshot(activity.window.decorView, name)

    /** Draws a view (a dialog's window: dialog.window.decorView) to target/screenshots/<name>.png. */
    fun screenshot(decor: View, name: String): File {
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
