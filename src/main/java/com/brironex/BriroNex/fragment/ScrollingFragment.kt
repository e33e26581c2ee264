package com.brironex.BriroNex.fragment

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Fragments that contain the most common pattern of a full-page scroll-view should extend this class to
 * easily allow for hooking into those scroll events.
 *
 * This class simply ensures a common contract for defining a [scrollViewId] as well as
 * emitting a callback [OnScrollListener.onScroll] for when the page it scrolled.
 */
abstract class ScrollingFragment : Fragment() {

    private var onScrollListener: OnScrollListener? = null

    interface OnScrollListener {
        fun onScroll()
    }

    /**
     * Scrolling fragments must implement this method which gives the scroll view id that is used in the
     * fragment layout XML.
     */
    abstract fun getScrollViewId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements OnScrollListener gets notified. Otherwise touches are not
        // reported.
        if (context is OnScrollListener) {
            onScrollListener = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scrollView = view.findViewById<View>(getScrollViewId())
        // Every touch event, not only real scrolls, fires onScroll. Returning false leaves the
        // event unconsumed so the scroll view still scrolls, and performClick keeps click handling
        // consistent for accessibility.
        scrollView.setOnTouchListener { v, _ ->
            v.performClick()
            onScrollListener?.onScroll()
            false
        }
    }
}
