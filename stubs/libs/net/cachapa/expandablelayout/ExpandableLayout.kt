// Stand-in for ExpandableLayout (net.cachapa.expandablelayout, not served): a FrameLayout whose height
// (width with android:orientation="horizontal") animates between zero and its content's size.
package net.cachapa.expandablelayout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class State { COLLAPSED, COLLAPSING, EXPANDING, EXPANDED }

    private val horizontal =
        attrs?.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1) == 0
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    var state = State.COLLAPSED
        private set

    val isExpanded: Boolean
        get() = state == State.EXPANDING || state == State.EXPANDED

    fun expand() = animateTo(1f)

    fun collapse() = animateTo(0f)

    private fun animateTo(target: Float) {
        animator?.cancel()
        val endState = if (target == 1f) State.EXPANDED else State.COLLAPSED
        if (fraction == target) {
            state = endState
            return
        }
        state = if (target == 1f) State.EXPANDING else State.COLLAPSING
        animator = ValueAnimator.ofFloat(fraction, target).apply {
            duration = 300
            addUpdateListener {
                fraction = it.animatedValue as Float
                requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (fraction == target) state = endState
                }
            })
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (horizontal) setMeasuredDimension((measuredWidth * fraction).roundToInt(), measuredHeight)
        else setMeasuredDimension(measuredWidth, (measuredHeight * fraction).roundToInt())
    }
}
