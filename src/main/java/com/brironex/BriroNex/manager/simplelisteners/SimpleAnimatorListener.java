/*
 * Empty Animator.AnimatorListener whose two end callbacks both reach onAnimationEnd(Animator), so
 * overriding that one method catches either end.
 */
package com.brironex.BriroNex.manager.simplelisteners;

import android.animation.Animator;

public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override public void onAnimationStart(Animator animation) {}
    @Override public void onAnimationEnd(Animator animation) {}
    @Override public void onAnimationEnd(Animator animation, boolean isReverse) { onAnimationEnd(animation); }
    @Override public void onAnimationCancel(Animator animation) {}
    @Override public void onAnimationRepeat(Animator animation) {}
}
