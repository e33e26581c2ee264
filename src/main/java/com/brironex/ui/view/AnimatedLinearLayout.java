/*
 * Swaps the children of a linear layout and, when vertical, animates its height over 300 ms toward
 * the summed measured height of the new children. replaceViews first cancels any running height or
 * fade animator. It then picks a path by orientation, and by whether the new list is longer than
 * the current child count. When the list grows, the extra views at its head wait until the height
 * animation ends; they are then inserted at the top, faded in, and the height goes back to
 * wrap_content.
 */
package com.brironex.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brironex.BriroNex.manager.simplelisteners.SimpleAnimatorListener;

import java.util.ArrayList;

public class AnimatedLinearLayout extends LinearLayout {

  public ValueAnimator mHeightAnimator;
  public ValueAnimator mAlphaAnimator;

  /**
   * Writes each animated integer into the layout params as a fixed pixel height, so the layout
   * params must already be set.
   */
  public ValueAnimator.AnimatorUpdateListener mUpdateHeightAnimationListener = valueAnimator -> {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
    setLayoutParams(layoutParams);
  };

  public SimpleAnimatorListener mAnimatorListener;

  public AnimatedLinearLayout(Context context) {
    super(context);

    init();
  }

  public AnimatedLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();
  }

  public final void init() {
    // Bottom gravity keeps the shown children at the bottom while the height grows, leaving the
    // top free for views inserted later.
    setGravity(Gravity.BOTTOM);
  }

  public void replaceViews(final ArrayList<View> viewList) {
    // Cancelling first stops an earlier animation from resizing the view or fading children after
    // the new ones are placed.
    if (mHeightAnimator != null) {
      mHeightAnimator.cancel();
    }

    if (mAlphaAnimator != null) {
      mAlphaAnimator.cancel();
    }

    if (getOrientation() != LinearLayout.VERTICAL) {
      replaceViewsHorizontal(viewList);
    } else {
      replaceViewsVertical(viewList);
    }
  }

  public final void replaceViewsHorizontal(ArrayList<View> viewList) {
    removeAllViews();

    addViews(viewList);
  }

  public final void addViews(ArrayList<View> views) {
    if (views != null) {
      for (View v : views) {
        addView(v);
      }
    }
  }

  public final void replaceViewsVertical(final ArrayList<View> viewList) {
    int currentViewListSize = getChildCount();
    // Only a strictly longer list takes the insert-and-fade path; an equal or shorter one is
    // replaced at once, with just a height animation.
    if (viewList.size() > currentViewListSize) {
      replaceViewsVerticalIncrease(viewList);
    } else {
      replaceViewsVerticalSame(viewList);
    }
  }

  public final void replaceViewsVerticalSame(final ArrayList<View> viewList) {
    removeAllViews();

    addViews(viewList);

    int newHeight = measureViewsHeight(viewList);
    // Skipping here also means the custom listener gets no callbacks for this replacement.
    if (newHeight == getHeight()) {
      return;
    }

    mHeightAnimator = ValueAnimator.ofInt(getHeight(), newHeight).setDuration(300);
    mHeightAnimator.addUpdateListener(mUpdateHeightAnimationListener);
    if (mAnimatorListener != null) {
      mHeightAnimator.addListener(mAnimatorListener);
    }
    mHeightAnimator.start();
  }

  /**
   * Animate viewList height and alpha, adding new views at the top by animating alpha from 0->1
   *
   * @param newViewList ArrayList<View>
   */
  public final void replaceViewsVerticalIncrease(final ArrayList<View> newViewList) {
    // Example: 3 current children and a list of 5 give addedCount 2, so items 2 to 4 show now and
    // items 0 and 1 wait for the animation end.
    final int addedCount = newViewList.size() - getChildCount();
    // Measured before removeAllViews, so the target height covers every view in the list,
    // including the held-back ones.
    int newHeight = measureViewsHeight(newViewList);

    removeAllViews();

    for (int i = addedCount; i < newViewList.size(); i++) {
      addView(newViewList.get(i));
    }

    mHeightAnimator = ValueAnimator.ofInt(getHeight(), newHeight).setDuration(300);
    mHeightAnimator.addUpdateListener(mUpdateHeightAnimationListener);
    if (mAnimatorListener != null) {
      mHeightAnimator.addListener(mAnimatorListener);
    }

    mHeightAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        // Each held-back view starts transparent and is inserted at its own list index, above the
        // views already shown.
        for (int i = 0; i < addedCount; i++) {
          newViewList.get(i).setAlpha(0f);
          addView(newViewList.get(i), i);
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Returning to wrap_content stops the layout from keeping the fixed height the animator
        // last wrote.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

        mAlphaAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float newAlpha = (float) valueAnimator.getAnimatedValue();
            for (int i = 0; i < addedCount; i++) {
              getChildAt(i).setAlpha(newAlpha);
            }
          }
        });
        mAlphaAnimator.start();
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        // Clearing the listeners on cancel keeps the end handler from inserting the held-back
        // views after replaceViews cancels this animation.
        animator.removeAllListeners();
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    mHeightAnimator.start();
  }

  public final int measureViewsHeight(ArrayList<View> viewList) {
    int viewHeight = 0;
    // Measures each child no wider than this layout's last measured width and with no height
    // limit, then sums the heights; margins and this layout's padding are not counted.
    int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
    int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    for (int i = 0; i < viewList.size(); i++) {
      viewList.get(i).measure(widthSpec, heightSpec);
      viewHeight += viewList.get(i).getMeasuredHeight();
    }
    return viewHeight;
  }

  public void setCustomListener(SimpleAnimatorListener listener) {
    mAnimatorListener = listener;
  }
}
