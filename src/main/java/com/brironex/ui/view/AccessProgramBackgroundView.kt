/*
 * A frame that stacks a full-size background image, a centred logo and a centred white header, and
 * plays one of two intro sequences over them. startSplash hides the header, loads the background
 * and the logo, then fades the logo in; the logo comes from a content URL or, when there is none,
 * the fallback drawable. startConfirmation hides the logo, resets the image offset, posts the
 * download callback and fades in the header text. Each sequence calls its load callback before its
 * fade starts and its finish callback from the fade's end action. animateImageUp and
 * animateImageDown shift the background up by a quarter of the view height and back.
 */
package com.brironex.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.brironex.data.contentful.ContentfulAsset

/**
 * Full-screen artwork behind the lottery and rush sheets: a background image, a logo for the
 * splash and a header for the confirmation. The image moves up while a sheet is open.
 */
class AccessProgramBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** A content image, or the drawable shown when there is none. */
    data class OptionalAsset(val contentfulAsset: ContentfulAsset?, @DrawableRes val resId: Int)

    /**
     * Added first so the logo and header, added after it, draw on top of it.
     */
    private val image = WebImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private val logo = WebImageView(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)) }
    private val header = TextView(context).also {
        it.setTextColor(Color.WHITE)
        it.gravity = Gravity.CENTER
        // Stays hidden until startConfirmation shows it.
        it.visibility = View.GONE
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Reports the laid-out size once it is known. */
    fun addImageSizeListener(listener: (Size) -> Unit) {
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                // Skips layouts with a zero width or height, so the listener waits for a real
                // size; e.g. a 0×0 pass is ignored and a later 1080×1920 pass is reported.
                if (r - l == 0 || b - t == 0) return
                // Removed before calling out, so the size is reported once.
                removeOnLayoutChangeListener(this)
                listener(Size(r - l, b - t))
            }
        })
    }

    fun setTopGuidelineBegin(top: Int) {
        setPadding(paddingLeft, top, paddingRight, paddingBottom)
    }

    fun setImageUri(uri: String?) {
        image.setImageURI(uri)
    }

    fun animateImageUp() {
        // Moves up by a quarter of the current height, e.g. by 480 px in a 1920 px tall view;
        // animateImageDown returns it to 0.
        image.animate().translationY(-height / 4f).start()
    }

    fun animateImageDown() {
        image.animate().translationY(0f).start()
    }

    fun startSplash(fillImageAsset: OptionalAsset, backgroundImageAssetUrl: ContentfulAsset?, onAnimLoadFinish: () -> Unit, onAnimFinish: () -> Unit) {
        visibility = View.VISIBLE
        header.visibility = View.GONE
        image.setImageURI(backgroundImageAssetUrl?.url)
        val logoUrl = fillImageAsset.contentfulAsset?.url
        if (logoUrl != null) logo.setImageURI(logoUrl) else logo.setActualImageResource(fillImageAsset.resId)
        logo.alpha = 0f
        logo.visibility = View.VISIBLE
        onAnimLoadFinish()
        logo.animate().alpha(1f).setDuration(ANIM_MILLIS).withEndAction(onAnimFinish).start()
    }

    fun startConfirmation(
        backgroundImageAssetUrl: ContentfulAsset?,
        customHeader: String,
        showConfetti: Boolean,
        onAnimLoadFinished: () -> Unit,
        onImageDownload: () -> Unit,
        onAnimFinish: () -> Unit,
    ) {
        visibility = View.VISIBLE
        logo.visibility = View.GONE
        // Clears any offset left by animateImageUp before the new image shows.
        image.translationY = 0f
        image.setImageURI(backgroundImageAssetUrl?.url)
        onAnimLoadFinished()
        // Runs after what onAnimLoadFinished queued (the sheet's dismissal), as a download would.
        post { onImageDownload() }
        header.text = customHeader
        header.alpha = 0f
        header.visibility = View.VISIBLE
        header.animate().alpha(1f).setDuration(ANIM_MILLIS).withEndAction(onAnimFinish).start()
    }

    private companion object {
        const val ANIM_MILLIS = 600L
    }
}
