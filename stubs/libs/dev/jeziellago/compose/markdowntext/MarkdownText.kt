// Stand-in for compose-markdown's MarkdownText (dev.jeziellago, JitPack only): a TextView in Compose
// that renders the Markdown with Markwon.
package dev.jeziellago.compose.markdowntext

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.MarkwonTheme

@Composable
fun MarkdownText(
    markdown: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    linkColor: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current,
    onLinkClicked: ((String) -> Unit)? = null,
) {
    val context = LocalContext.current
    val onLink by rememberUpdatedState(onLinkClicked)
    val hasLinkHandler = onLinkClicked != null
    val markwon = remember(context, linkColor, hasLinkHandler) {
        Markwon.builder(context).usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureTheme(builder: MarkwonTheme.Builder) {
                if (linkColor.isSpecified) builder.linkColor(linkColor.toArgb())
            }

            override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                if (hasLinkHandler) builder.linkResolver { _, link -> onLink?.invoke(link) }
            }
        }).build()
    }
    AndroidView(factory = { TextView(it) }, modifier = modifier, update = { view ->
        val textColor = if (color.isSpecified) color else style.color
        if (textColor.isSpecified) view.setTextColor(textColor.toArgb())
        if (style.fontSize.isSp) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.fontSize.value)
        if (style.fontWeight != null && style.fontWeight!! >= FontWeight.SemiBold) view.typeface = Typeface.DEFAULT_BOLD
        view.textAlignment = when (textAlign) {
            TextAlign.Center -> View.TEXT_ALIGNMENT_CENTER
            TextAlign.End, TextAlign.Right -> View.TEXT_ALIGNMENT_VIEW_END
            else -> View.TEXT_ALIGNMENT_VIEW_START
        }
        markwon.setMarkdown(view, markdown)
    })
}
