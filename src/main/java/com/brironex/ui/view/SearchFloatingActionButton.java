/*
 * Floating action button that reports two things to one listener. The first is its height
 * including vertical margins, measured once after the first global layout. The second is the
 * screen position of the touch behind each click, recorded on ACTION_DOWN.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SearchFloatingActionButton extends FloatingActionButton {
    public interface Listener {
        void onLayout(int height);
        void onClick(Point point);
    }

    private Listener mListener;
    private Point mTouchPoint;
    /**
     * Null until the first layout. It is boxed so setListener can tell whether a height is known
     * yet.
     */
    private Integer mHeight;

    public SearchFloatingActionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(mTouchPoint);
                }
            }
        });

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Because the listener removes itself, the height is measured and reported only
                // once.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                // A 56 px button with a 16 px bottom margin and a 0 px top margin reports 72. The
                // cast needs the parent to give margin layout params.
                mHeight = getHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
                if (mListener != null) {
                    mListener.onLayout(mHeight);
                }
            }
        });

    }

    public void setListener(Listener listener) {
        mListener = listener;
        // Replays a height that is already measured, so a listener set after layout still gets it.
        if (listener != null && mHeight != null) {
            listener.onLayout(mHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // Raw coordinates are relative to the screen, not the button. A click passes the last
            // recorded point, or null if there has been no touch.
            mTouchPoint = new Point(x, y);
        }

        return super.onTouchEvent(event);
    }
}
