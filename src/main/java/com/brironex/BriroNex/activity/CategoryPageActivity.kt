package com.brironex.BriroNex.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.brironex.ui.compose.theme.KondoTheme

/** A category page that a link names: its web page in the app's web view. */
class CategoryPageActivity : ActivityBase() {
    companion object {
        @JvmStatic
        fun newInstance(context: Context, url: String): Intent =
            Intent(context, CategoryPageActivity::class.java).putExtra("url", url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url").orEmpty()
        setContent { KondoTheme { ComposeWebViewScreen(url = url, cookies = null, onBackPressed = { finish() }) } }
    }
}
