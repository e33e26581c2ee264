/*
 * Extension functions for Android views: they style TextViews (color, start icons, badges,
 * underline, length limit, bold and clickable spans, an inline start image), build
 * rounded-rectangle backgrounds with an optional stroke, gradient or ripple, add a divider driven
 * by scrolling, toggle visibility and estimate how much of a view is on screen. Clickable text
 * works through setTextClickable, which installs LinkMovementMethod so that clickable spans
 * receive taps. A gradient background waits for the first pre-draw to build its shader, because
 * the gradient spans the view's width, which is only known after layout.
 */
package com.brironex.ui.view

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.text.style.MetricAffectingSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.brironex.BriroNex.R
import com.brironex.BriroNex.extensions.addSpannableTo
import com.brironex.BriroNex.extensions.px
import com.brironex.BriroNex.extensions.toClickableSpan
import com.brironex.ui.utils.RippleUtils
import com.brironex.ui.view.badge.BadgeType

import kotlin.math.max
import kotlin.math.min

fun TextView.setTextAndColor(text: String, @ColorInt color: Int) {
    this.text = text
    setTextColor(color)
}

/**
 * The padding goes through px before it is applied; only the start slot is filled, so any top, end
 * or bottom compound drawables are cleared.
 */
fun TextView.setLeftImgIcon(drawable: Drawable?, padding: Int = 4) {
    this.compoundDrawablePadding = padding.px
    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
}

internal fun TextView.makeBadge(badgeType: BadgeType, text: String? = null){
    setTextAndColor(text ?: "", ContextCompat.getColor(context, badgeType.textColor))
    background = ContextCompat.getDrawable(context, badgeType.backgroundRes)

    // A badgeIcon of 0 skips the icon step entirely, which leaves the compound drawables as they
    // were.
    badgeType.badgeIcon.takeIf { it != 0 }?.let { badgeIcon ->
        setLeftImgIcon(ContextCompat.getDrawable(context, badgeIcon))
    }
}

fun View.setRoundedRectBackground(
    radius: Float,
    @ColorInt color: Int,
    @ColorInt centerGradientColor: Int? = null,
    @ColorInt endGradientColor: Int? = null,
    @ColorInt rippleColor: Int? = null,
    @ColorInt strokeColor: Int? = null,
    strokeWidth: Int? = null,
    gradientPositions: FloatArray? = null
) {
    // StrokeDrawable is used only when both strokeColor and strokeWidth are given; otherwise a
    // plain ShapeDrawable is used.
    val roundRect = if (strokeColor != null && strokeWidth != null) StrokeDrawable(strokeWidth, strokeColor, color) else ShapeDrawable()
    // RoundRectShape takes x and y radii for each of the four corners, so all eight entries get
    // the same radius.
    val radii = FloatArray(8) { radius }
    roundRect.shape = RoundRectShape(radii, null, null)

    if (endGradientColor == null) {
        roundRect.paint.color = color
    } else {
        // The listener removes itself on its first call, so the shader is built once, when width
        // is known; returning true lets that frame draw.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                viewTreeObserver.removeOnPreDrawListener(this)
                roundRect.paint.shader = createGradientShader(
                    color,
                    centerGradientColor,
                    endGradientColor,
                    gradientPositions,
                    width.toFloat()
                )
                return true
            }
        })
    }

    // The rounded rect becomes the content layer of the ripple; without rippleColor it is set
    // directly as the background.
    rippleColor?.let {
        val pressedState = RippleUtils.getPressedState(rippleColor)
        background = RippleDrawable(pressedState, roundRect, null)
    } ?: run {
        background = roundRect
    }
}

fun createGradientShader(
    @ColorInt startColor: Int,
    @ColorInt centerColor: Int?,
    @ColorInt endColor: Int,
    positions: FloatArray?,
    width: Float
): LinearGradient {
    // centerColor appears twice, so positions must hold four stops. For example, [0, 0.3, 0.7, 1]
    // fades start into center over 0–30%, holds center solid until 70%, then fades to end. Past
    // width, MIRROR reflects the gradient.
    return if (centerColor != null && positions != null) {
        LinearGradient(
            0f, 0f, width, 0f,
            intArrayOf(startColor, centerColor, centerColor, endColor),
            positions,
            Shader.TileMode.MIRROR
        )
    } else {
        LinearGradient(
            0f, 0f, width, 0f,
            startColor, endColor,
            Shader.TileMode.MIRROR
        )
    }
}

fun TextView.addUnderline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun TextView.removeUnderline() {
    // Clears only the underline bit and keeps every other paint flag.
    paintFlags = paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
}

fun TextView.setMaxLength(maxLength: Int) {
    // Replaces the whole filter array, so any filters set earlier are dropped.
    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
}

fun TextView.setClickableText(
    fullText: String, clickableText: String,
    shouldUnderline: Boolean, @ColorInt clickableColor: Int,
    clickableTypeface: Typeface?, onClickListener: () -> Unit
) {
    setClickableTexts(
        fullText,
        listOf(ClickableText(clickableText, onClickListener)),
        shouldUnderline,
        clickableColor, clickableTypeface
    )
}

fun TextView.setClickableTexts(
    fullText: String, clickableTexts: List<ClickableText>,
    shouldUnderline: Boolean, @ColorInt clickableColor: Int,
    clickableTypeface: Typeface?
) {
    setText(
        fullText.toClickableSpan(
            context,
            clickableTexts,
            shouldUnderline,
            clickableColor,
            clickableTypeface
        )
    )
    // Without a movement method the clickable spans would not respond to taps.
    setTextClickable(true)
}

fun TextView.setBoldText(
    fullText: String, boldText: String, boldTypeface: Typeface? = ResourcesCompat.getFont(context, R.font.body_text_bold)
) {
    // A MetricAffectingSpan changes measurement as well as drawing, so line widths are computed
    // with the bold glyphs.
    val boldSpan = object : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = boldTypeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = boldTypeface
        }
    }

    text = fullText.addSpannableTo(boldText, boldSpan)
}

fun ConstraintLayout.addHeaderDividerForScrollView(
    scrollView: ScrollView,
    @ColorRes dividerColorRes: Int = R.color.blueberry_20
) {
    val divider = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, dividerColorRes))
        visibility = View.GONE
    }

    // The view must be added first, because ConstraintLayout only gives it
    // ConstraintLayout.LayoutParams on add; the cast below depends on that.
    addView(divider)

    val layoutParams = (divider.layoutParams as ConstraintLayout.LayoutParams).apply {
        height = 1.px
        bottomToBottom = ConstraintSet.PARENT_ID
        startToStart = ConstraintSet.PARENT_ID
        endToEnd = ConstraintSet.PARENT_ID
    }
    divider.layoutParams = layoutParams

    // The divider, pinned to the parent's bottom, stays hidden while the scroll view is at the top
    // and shows once it has scrolled.
    scrollView.viewTreeObserver.addOnScrollChangedListener {
        divider.visibility = if (scrollView.scrollY == 0) View.GONE else View.VISIBLE
    }
}

fun TextView.setStartDrawable(
    fullText: String,
    drawable: Drawable?,
    drawableWidth: Int = 24.px,
    drawableHeight: Int = 24.px,
    @ColorRes drawableTint: Int = 0
) {
    // The span covers the first two of the three spaces. The third space separates the image from
    // the text.
    val text = SpannableString(" ".repeat(3) + fullText)

    if (drawable != null) {
        // ImageSpan sizes itself from the drawable's bounds, so the bounds must be set before the
        // span is created.
        drawable.setBounds(0, 0, drawableWidth, drawableHeight)
        // A drawableTint of 0 means no tint. mutate() keeps the tint from reaching other users of
        // the same drawable state.
        val span = if(drawableTint != 0) {
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(context, drawableTint))
            ImageSpan(wrappedDrawable)
        } else {
            ImageSpan(drawable)
        }
        text.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    setText(text)
}

fun <T: View> T.showOrHideWithCondition(predicate: () -> Boolean, action: ((T) -> Unit)? = null) {
    // When the predicate is false, the action is not run. When it is true, the action runs before
    // the view becomes visible.
    if (!predicate()) {
        visibility = View.GONE
        return
    }

    action?.invoke(this)
    visibility = View.VISIBLE
}

/** Shows the text, or hides the view when there is none. */
fun TextView.setTextOrHide(value: CharSequence?) {
    text = value
    visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
}

fun TextView.setTextClickable(value: Boolean) {
    movementMethod = if (value) {
        LinkMovementMethod.getInstance()
    } else {
        null
    }
    // A transparent highlight hides the tap color on links. Turning clicking off does not restore
    // the earlier highlight color.
    if (value) {
        highlightColor = Color.TRANSPARENT
    }
}

/**
 * Returns false when the view has no visible area on screen, its parent is not a View or has no
 * visible area, the two do not overlap, or the view has zero size. For example, a 100×200 view
 * with a 100×50 visible rect gives 5000/20000 = 0.25, which fails a 0.3 threshold.
 */
fun View.isAtLeastPercentageVisible(threshold: Float): Boolean {
    val viewRect = Rect()
    if (!getGlobalVisibleRect(viewRect)) {
        return false
    }

    val parent = parent as? View ?: return false
    val parentRect = Rect()
    if (!parent.getGlobalVisibleRect(parentRect)) {
        return false
    }

    val intersection = Rect(
        max(viewRect.left, parentRect.left),
        max(viewRect.top, parentRect.top),
        min(viewRect.right, parentRect.right),
        min(viewRect.bottom, parentRect.bottom)
    )

    if (intersection.isEmpty) {
        return false
    }

    val area = width * height
    if (area <= 0) {
        return false
    }

    // The fraction uses the view's own visible rect. The intersection with the parent only decides
    // the early return above.
    val visibleArea = viewRect.width() * viewRect.height()
    val visibleFraction = visibleArea.toFloat() / area.toFloat()
    return visibleFraction >= threshold
}
