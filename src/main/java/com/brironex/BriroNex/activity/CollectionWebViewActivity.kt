/*
 * Hosts a collection web page inside a Compose web view and answers the callbacks the page makes
 * through a JavaScript bridge. onCreate builds the collection URL from the "urlPath" extra, adds
 * auth cookies when a customer is loaded, and renders the web view. Each bridge method moves its
 * work to the UI thread and opens product details, a nested collection, a share chooser or the
 * collection index. Three pieces of state shared by the bridge and the Compose content,
 * shouldReload, isLoading and bookmarksDidChange, control reloading, the forceDisplayReload flag
 * and the result sent back to the caller. Nested collections are started with request code 1001,
 * so a bookmark change deep in the stack is passed up to every parent and reloads it.
 */
package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.brironex.BriroNex.constants.UrlConstants
import com.brironex.BriroNex.extensions.showErrorMessage
import com.brironex.BriroNex.extensions.takeIfNotBlank
import com.brironex.BriroNex.manager.PreferencesManager
import com.brironex.BriroNex.manager.UserManager
import com.brironex.BriroNex.manager.WatchlistManager
import com.brironex.BriroNex.manager.locations.LocationsManager
import com.brironex.BriroNex.utils.ShowRoutingUtils
import com.brironex.BriroNex.utils.WebViewCheckoutUtils
import com.brironex.data.bookmark.BookmarkIdentifier
import com.brironex.designtokens.compose.ComposeTokens
import com.brironex.ui.compose.components.WebViewWrapper
import com.brironex.ui.compose.theme.KondoTheme

class CollectionWebViewActivity : ActivityBase() {

    /**
     * Set when a bookmark is added or removed on this page, or when a child collection reports a
     * change. onTapBack returns it to the caller so the parent page can reload.
     */
    private var bookmarksDidChange = false

    /**
     * Compose state. It becomes true when a child reports bookmark changes, which asks
     * WebViewWrapper to reload, and onReloadFinished sets it back to false.
     */
    var shouldReload by mutableStateOf(false)
    /**
     * Starts true and is passed as forceDisplayReload. It is cleared 500 ms after the page reports
     * that its content finished loading, or by the 5000 ms fallback in onCreate, whichever comes
     * first.
     */
    var isLoading by mutableStateOf(true)

    companion object {
        @JvmStatic
        fun newIntent(context: Context, urlPath: String, isIndexPage: Boolean): Intent {
            return Intent(context, CollectionWebViewActivity::class.java).apply {
                putExtra("urlPath", urlPath)
                putExtra("isIndexPage", isIndexPage)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // No URL can be built without a path, so an error is shown and finish runs from the dialog
        // listener. The return stops onCreate before setContent.
        val urlPath = intent.getStringExtra("urlPath") ?: run {
            showErrorMessage(listener = { _, _ -> finish() })
            return
        }
        val isIndexPage = intent.getBooleanExtra("isIndexPage", false)
        val url = UrlConstants.getCollectionUrl(urlPath = urlPath, appVersion = "2.296.0")

        val userManager = UserManager.getInstance()
        // An auth payload is built only when a customer object exists. Otherwise the cookies are
        // built with a null authJson.
        val authJson = if (userManager.customer != null) {
            WebViewCheckoutUtils.getAuthJson(userManager.accessToken, userManager.refreshToken).toString()
        } else {
            null
        }
        val cookies = WebViewCheckoutUtils.getCookies(
            url = url,
            authJson = authJson,
            isNativeApp = true,
        )

        // Fallback for a page that never calls onContentFinishedLoading: isLoading is still
        // cleared after 5000 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isLoading) isLoading = false
        }, 5000)

        setContent {
            KondoTheme {
                // Index pages get no safe drawing padding and set statusBarPadding instead. Other
                // pages are padded clear of the system bars.
                WebViewWrapper(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                        .then(
                            if (!isIndexPage) Modifier.safeDrawingPadding() else Modifier,
                        ),
                    url = url,
                    color = ComposeTokens.coreRed60,
                    onPageFinished = null,
                    cookies = cookies,
                    javascriptInterface = CollectionJavascriptInterface(),
                    statusBarPadding = isIndexPage,
                    showProgressBar = true,
                    shouldReload = shouldReload,
                    onReloadFinished = { shouldReload = false },
                    forceDisplayReload = isLoading,
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 is the request code onTapCollection uses, so only results from nested collection
        // pages are handled here.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            val didChange = data?.getBooleanExtra("bookmarksDidChange", false) ?: false
            if (didChange) {
                bookmarksDidChange = true
                shouldReload = true
            }
        }
    }

    /**
     * Page JavaScript calls these methods on a thread other than the UI thread, so each one posts
     * its work through runOnUiThread before touching the activity or its Compose state.
     */
    inner class CollectionJavascriptInterface {

        @android.webkit.JavascriptInterface
        fun onTapProduct(id: Int) {
            runOnUiThread {
                val intent = ShowRoutingUtils.getIntentForShowDetails(this@CollectionWebViewActivity, id)
                startActivity(intent)
            }
        }

        @android.webkit.JavascriptInterface
        fun onTapCollection(urlPath: String) {
            runOnUiThread {
                // Started for a result so that the child's bookmarksDidChange flag comes back
                // through onActivityResult.
                startActivityForResult(
                    newIntent(this@CollectionWebViewActivity, urlPath, isIndexPage = false),
                    1001,
                )
            }
        }

        @android.webkit.JavascriptInterface
        fun onTapBack() {
            runOnUiThread {
                val result = Intent().apply {
                    putExtra("bookmarksDidChange", bookmarksDidChange)
                }
                // The result is always RESULT_OK. It carries whether bookmarks changed on this
                // page or on any nested page that reported back.
                setResult(RESULT_OK, result)
                finish()
            }
        }

        @android.webkit.JavascriptInterface
        fun onAddedCollectionToWatchlist(collectionId: String, bookmarkId: Int) {
            runOnUiThread {
                bookmarksDidChange = true
                WatchlistManager.getInstance().onAddBookmarkFromWebView(
                    BookmarkIdentifier.Collection(collectionId),
                    bookmarkId,
                    this@CollectionWebViewActivity,
                )
            }
        }

        @android.webkit.JavascriptInterface
        fun onRemovedCollectionFromWatchlist(bookmarkId: Int) {
            runOnUiThread {
                bookmarksDidChange = true
                WatchlistManager.getInstance()
                    .onRemoveBookmarkFromWebView(bookmarkId)
            }
        }

        @android.webkit.JavascriptInterface
        fun onContentFinishedLoading() {
            runOnUiThread {
                // Records when a collection last finished loading, in epoch milliseconds.
                PreferencesManager.getInstance()
                    .putLong("LastCollectionViewedDate", System.currentTimeMillis())

                // Dismiss the loading after a short delay
                Handler(Looper.getMainLooper()).postDelayed({ isLoading = false }, 500)
            }
        }

        /**
         * Launches a share intent, using the provided data.
         *
         * Has the ability to share title (subject), message, and link. The non-empty message and link are
         * combined into the shared text, separated by a new line; nothing is shared if both are empty.
         */
        @android.webkit.JavascriptInterface
        fun onTapShare(title: String?, text: String?, url: String?) {
            runOnUiThread {
                try {
                    // Null and empty values both become "". Example: title "A", text null, url "u"
                    // gives subject "A" and text "u".
                    val cleanTitle = title.takeIf { it?.isNotEmpty() == true } ?: ""
                    val cleanMessage = text.takeIf { it?.isNotEmpty() == true } ?: ""
                    val cleanLink = url.takeIf { it?.isNotEmpty() == true } ?: ""
                    val textFields = arrayListOf<CharSequence>()
                    if (cleanMessage.isNotEmpty()) textFields.add(cleanMessage)
                    if (cleanLink.isNotEmpty()) textFields.add(cleanLink)
                    // Example: text "Hi" and url "x" are shared as "Hi\nx". If both are empty, the
                    // method returns without opening a chooser.
                    val textToShare = textFields.takeIf { it.isNotEmpty() }
                        ?.joinToString("\n") ?: return@runOnUiThread
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        if (cleanTitle.isNotEmpty()) {
                            putExtra(Intent.EXTRA_SUBJECT, cleanTitle)
                        }
                        putExtra(Intent.EXTRA_TEXT, textToShare)
                        type = "text/plain"
                    }
                    // No chooser title is given. Any exception from building or launching the
                    // intent is caught and printed instead of being thrown.
                    startActivity(Intent.createChooser(shareIntent, null))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @android.webkit.JavascriptInterface
        fun onTapViewAllCollections() {
            runOnUiThread {
                // Show the collections of the user's current location, if it has one
                val seoName = LocationsManager.getInstance().currentLocation.seoName.takeIfNotBlank()
                    ?: return@runOnUiThread

                val indexUrlPath = UrlConstants.getCollectionIndexUrlPath(seoName)
                val intent = newIntent(this@CollectionWebViewActivity, indexUrlPath, isIndexPage = true).apply {
                    // Clear the activities above an existing index page
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                startActivity(intent)
            }
        }

        @android.webkit.JavascriptInterface
        fun userSignedOut() {
            runOnUiThread {
                WatchlistManager.getInstance()
                    .handleLoggedOutUser(this@CollectionWebViewActivity) {
                        // After the watchlist manager handles the sign-out, the activity is
                        // recreated only if a user is still logged in, which runs onCreate again
                        // and rebuilds the cookies.
                        if (UserManager.getInstance().isLoggedIn) {
                            recreate()
                        }
                    }
            }
        }
    }
}
