package com.brironex.ui.behaviors;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Any view that needs to appear below our collapsing app bar should have it as a dependency
 * using our CollapsingViewBehavior
 *
 * e.g.
 * CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)shadow.getLayoutParams();
 * layoutParams.setBehavior(new CollapsingViewBehavior());
 * shadow.setLayoutParams(layoutParams);
 *
 */

public class CollapsingViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V>
{
    public Rect mOriginalPadding = null;
    public WindowInsetsCompat mLastAppliedWindowInsets;

    public CollapsingViewBehavior()
    {
    }

    public CollapsingViewBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency)
    {
        // Only an AppBarLayout triggers onDependentViewChanged for the child.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency)
    {
        // Keeps the child exactly as tall as the app bar's bottom edge, so it follows the bar as
        // it collapses. Returns true only when the height changed.
        if (child.getHeight() != dependency.getBottom())
        {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            lp.height = dependency.getBottom();
            child.setLayoutParams(lp);
            return true;
        }

        return false;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout parent, V child,
                                                WindowInsetsCompat insets) {
        // A copy is kept for getLastAppliedWindowInsetsTop.
        mLastAppliedWindowInsets = new WindowInsetsCompat(insets);

        // Store the original padding. We need it if we reapply the insets again later on.
        if (mOriginalPadding == null) {
            // Captured once so that every inset pass adds to the original padding, not to padding
            // already enlarged. With top padding 8 and a top inset of 24, every pass gives 32,
            // never 56.
            mOriginalPadding = new Rect(child.getPaddingLeft(), child.getPaddingTop(),
                    child.getPaddingRight(), child.getPaddingBottom());
        }

        // Now apply the insets on the view's padding
        child.setPadding(mOriginalPadding.left + insets.getSystemWindowInsetLeft(),
                mOriginalPadding.top + insets.getSystemWindowInsetTop(),
                mOriginalPadding.right + insets.getSystemWindowInsetRight(),
                mOriginalPadding.bottom);

        // Return a copy of the insets, with the left, top and right insets consumed as we are in effect handling them ourselves
        return insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
    }

    /**
     * Returns 0 until insets have been applied at least once.
     */
    public int getLastAppliedWindowInsetsTop() {
        return mLastAppliedWindowInsets != null
                ? mLastAppliedWindowInsets.getSystemWindowInsetTop()
                : 0;
    }
}
