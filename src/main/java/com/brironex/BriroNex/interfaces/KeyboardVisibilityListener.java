/*
 * Estimates whether the on-screen keyboard is visible after each global layout and tells the
 * subclass only when that estimate flips between shown and hidden.
 */
package com.brironex.BriroNex.interfaces;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Rect rect = new Rect();
    private final View mParentView;

    private boolean alreadyOpen;

    public KeyboardVisibilityListener(View parentView) {
        mParentView = parentView;
    }

    public abstract void onKeyboardVisibilityChanged(boolean keyboardVisible);

    @Override
    public void onGlobalLayout() {
        if (mParentView == null) {
            return;
        }

        DisplayMetrics metrics = mParentView.getResources().getDisplayMetrics();
        // The threshold is 148dp in pixels; at density 2.0 that is 296px, so a 1920px root with a
        // 1500px visible frame (420px uncovered) counts as shown.
        int estimatedKeyboardHeight = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148,
                        metrics);
        mParentView.getWindowVisibleDisplayFrame(rect);
        boolean isShown = mParentView.getRootView().getHeight() - (rect.bottom - rect.top)
                >= estimatedKeyboardHeight;

        // alreadyOpen starts false, so layouts with the keyboard hidden report nothing until it
        // has first been shown.
        if (isShown == alreadyOpen) {
            return;
        }
        alreadyOpen = isShown;
        onKeyboardVisibilityChanged(isShown);
    }
}
