/*
 * Reports horizontal finger movement on a view as a swipe, or as a tap when the finger lifts near
 * where it went down. Down records the start x. Each move reports the change since the previous
 * event and then updates mX. Up compares the total travel with the system touch slop.
 */
package com.brironex.ui.touchdetectors;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class SwipeDetector implements View.OnTouchListener {
	private float mX;
    private float mDownX;
	private float mSlop;

    public abstract void onSwipe(float deltaX);
	public abstract void onSingleTap();
	public abstract void onSwipeComplete();
	
	public SwipeDetector(Context c) {
        ViewConfiguration vc = ViewConfiguration.get(c);
        mSlop = vc.getScaledTouchSlop();
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getRawX();
			mDownX = event.getRawX();
			break;
		case MotionEvent.ACTION_UP:
            // Travel below the slop counts as a tap: with a slop of 16, moving 10 gives
            // onSingleTap, and moving 30 gives onSwipeComplete.
            float xDiff = Math.abs(event.getRawX() - mDownX);
            if (xDiff < mSlop){
                onSingleTap();
            }
            else {
                onSwipeComplete();
            }
			
			break;
		case MotionEvent.ACTION_MOVE:
			float newX = event.getRawX();
			float deltaX = newX - mX;
			onSwipe(deltaX);
			mX = newX;
			break;
		}

		// Every event is consumed, so the rest of the gesture keeps coming to this listener; other
		// actions, such as cancel, fire no callback.
		return true;
	}
	
}
