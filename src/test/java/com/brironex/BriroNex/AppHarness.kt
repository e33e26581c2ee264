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
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import com.brironex.BriroNex.activity.MainTabsActivity
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import com.brironex.BriroNex.helpers.OauthHelper
import com.brironex.BriroNex.helpers.OauthType
import com.brironex.server.ServerResponse
import com.facebook.internal.FacebookInitProvider
import com.brironex.BriroNex.manager.OrdersManager
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import com.facebook.FacebookSdk
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.ChronoUnit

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

    /** Posts a JSON body to the stub (its /__test hooks switch flags, outages and payments). */
    fun post(path: String, json: String) {
        val connection = URL(base + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        assertTrue(connection.responseCode == 200)
    }

    /** A day of data.json as the stub serves it today: moved forward by the whole weeks since 2026-12-18. */
    fun stubDay(year: Int, month: Int, day: Int): LocalDate =
        LocalDate.of(year, month, day).plusWeeks(maxOf(0, ChronoUnit.WEEKS.between(LocalDate.of(2026, 12, 18), LocalDate.now())))

    fun waitFor(idle: Boolean = true, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            if (idle) shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    /** The window of the latest dialog (a bottom sheet's page) that shows view [id] (a progress dialog may be later); animations run meanwhile. */
    fun dialogShowing(id: Int): View {
        var dialog: android.app.Dialog? = null
        waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id)?.isShown == true }
            dialog != null
        }
        return dialog!!.window!!.decorView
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

    /** Taps the Compose node showing [text]: itself, else the nearest parent that is or holds a clickable node (a row's switch). */
    fun clickCompose(root: View, text: String) {
        fun roots(v: View): List<SemanticsNode> = when {
            !v.isShown -> emptyList()
            v is ViewRootForTest -> listOf(v.semanticsOwner.unmergedRootSemanticsNode)
            v is ViewGroup -> (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            else -> emptyList()
        }
        fun shows(n: SemanticsNode): SemanticsNode? =
            n.takeIf { n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                ?: n.children.firstNotNullOfOrNull { shows(it) }
        fun clickable(n: SemanticsNode): SemanticsNode? =
            n.takeIf { SemanticsActions.OnClick in n.config } ?: n.children.firstNotNullOfOrNull { clickable(it) }
        var node: SemanticsNode? = roots(root).firstNotNullOfOrNull { shows(it) } ?: error("no node with text $text")
        var target: SemanticsNode? = null
        while (target == null && node != null) {
            target = clickable(node)
            node = node.parent
        }
        (target ?: error("$text is not clickable")).config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The city onboarding would have kept (a location id of the stub). */
    fun chooseCity(id: Int) {
        LocationsManager.getInstance().changeLocation(id)
        waitFor { LocationsManager.getInstance().currentLocation?.id == id }
        PreferencesManager.getInstance().putBoolean("prefSawOnboarding", true)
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

    /** The first shown Compose node that has [action] (e.g. SemanticsActions.SetText for a text field). */
    fun textNode(root: View, action: androidx.compose.ui.semantics.SemanticsPropertyKey<*>): SemanticsNode? {
        val roots = mutableListOf<ViewRootForTest>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is ViewRootForTest) roots += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        fun visit(n: SemanticsNode): SemanticsNode? = if (action in n.config) n else n.children.firstNotNullOfOrNull { visit(it) }
        return roots.firstNotNullOfOrNull { visit(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** The launcher on a later start (onboarding seen, New York chosen); [before] runs just before it opens (e.g. a sign-in). */
    fun launchMain(intent: Intent = Intent(Intent.ACTION_MAIN), before: () -> Unit = {}): MainTabsActivity = launchMainController(intent, before).get()

    /** As [launchMain], keeping the controller that can rebuild the screen. */
    fun launchMainController(intent: Intent = Intent(Intent.ACTION_MAIN), before: () -> Unit = {}): ActivityController<MainTabsActivity> {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        chooseCity(1)
        before()
        return Robolectric.buildActivity(MainTabsActivity::class.java, intent).setup()
    }

    /** Signs a stub customer in through the app's password log-in (OauthHelper), as the log-in screens do. */
    fun signIn(email: String = "ada@example.test", password: String = "secret123") {
        // Held until the customer is in, as a log-in screen holds its helper.
        val helper = OauthHelper(object : OauthHelper.Listener() {
            override fun onSuccess(isNewUser: Boolean, oauthType: OauthType?) {}
            override fun onFail(response: ServerResponse?) = error("sign-in failed: ${response?.errorMessage}")
        })
        helper.logIn(email, password)
        waitFor { UserManager.getInstance().customer?.email == email }
        java.lang.ref.Reference.reachabilityFence(helper)
    }

    /** Draws the window to target/screenshots/<name>.png. */
    fun screenshot(activity: Activity, name: String): File = screenshot(activity.window.decorView, name)

    /** Draws a window's root view (e.g. a dialog's or a sheet's) to target/screenshots/<name>.png. */
    fun screenshot(decor: View, name: String): File {
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }

    /**
     * Undoes [signIn] for the tests after, as the managers outlive a test: once their customer and order calls
     * are answered (a call left in progress is never sent again), no tokens and no customer.
     */
    fun signOut() {
        waitFor { OrdersManager.getInstance().run { !isLoadingOrders && mApiGetLotteryEntries?.isInProgress != true } && !UserManager.getInstance().isLoadingCustomer }
        // The Facebook SDK the logout touches is started by a provider Robolectric does not install.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        UserManager.getInstance().logout()
    }
}

/** The base of the test classes that run the app against the stub server: one server a test class. */
abstract class StubServerTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppHarness.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() = AppHarness.stopServer()
    }
}
