/*
 * Frame container that records the latest system window insets and forwards them to one listener.
 * fitSystemWindows stores a copy and reports the insets as handled. Each later addView passes a
 * scratch copy of the stored insets to the listener, so new children can be fitted without the
 * listener changing the stored rect.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import io.codetail.widget.RevealFrameLayout;

public class FitSystemWindowsContainer extends RevealFrameLayout {
  public OnFitSystemWindowsListener mListener;
  public Rect mWindowInsets = new Rect();
  public Rect mTempInsets = new Rect();

  public FitSystemWindowsContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnFitSystemWindowsListener(OnFitSystemWindowsListener listener) {
    mListener = listener;
  }

  @Override
  public boolean fitSystemWindows(Rect insets) {
    mWindowInsets.set(insets);

    if (mListener != null) {
      mListener.onFitSystemWindows(insets);
    }

    return true;
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);

    mTempInsets.set(mWindowInsets);
    if (mListener != null) {
      mListener.onFitSystemWindows(mTempInsets);
    }
  }

  public Rect getWindowInsets() {
    return mWindowInsets;
  }

  public interface OnFitSystemWindowsListener {
    void onFitSystemWindows(Rect insets);
  }
}
