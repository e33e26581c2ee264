package com.brironex.BriroNex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import org.robolectric.Robolectric
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.brironex.data.oauth.AccessToken
import com.brironex.server.api.call.ApiGetCustomer
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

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

    /** A later start of the launcher (onboarding seen) in the stub's location [locationId]. */
    fun launchInCity(locationId: Int): MainTabsActivity {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        LocationsManager.getInstance().changeLocation(locationId)
        waitFor { LocationsManager.getInstance().currentLocation?.id == locationId }
        PreferencesManager.getInstance().putBoolean("prefSawOnboarding", true)
        return Robolectric.buildActivity(MainTabsActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    }

    /** Logs in as the stub's customer: a password-grant token, then the app loads the customer. Undo with logOut(). */
    fun logIn(email: String = "ada@example.test", password: String = "secret123") {
        val token = (URL("$base/oauth/v1/token").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write(JSONObject(mapOf("grant_type" to "password", "username" to email, "password" to password)).toString().toByteArray()) }
            inputStream.bufferedReader().readText()
        }
        UserManager.getInstance().setAccessToken(AccessToken(JSONObject(token)))
        ApiGetCustomer(UserManager.getInstance().mGetCustomerCallback).send()
        waitFor { UserManager.getInstance().isLoggedIn }
    }

    fun logOut() = UserManager.getInstance().setAccessToken(null)

    fun requests() = URL("$base/__test/requests").readText()

    fun waitFor(idle: Boolean = true, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            if (idle) shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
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

    /** The Compose nodes under [root], parents before children. */
    private fun composeNodes(root: View): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun visit(n: SemanticsNode) { out += n; n.children.forEach { visit(it) } }
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is ViewRootForTest) visit(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Taps the Compose node showing or described by [text] (or its nearest clickable parent). */
    fun tapCompose(root: View, text: String) {
        var node: SemanticsNode? = composeNodes(root).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true }
            ?: error("no compose node with text $text")
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types [input] into the first Compose text field. */
    fun typeCompose(root: View, input: String) {
        composeNodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(input))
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
    fun screenshot(activity: Activity, name: String): File {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
