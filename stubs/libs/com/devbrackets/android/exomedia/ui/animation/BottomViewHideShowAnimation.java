// Stand-in for ExoMedia 4's BottomViewHideShowAnimation (only ExoMedia 5 is served): slides and fades a
// view in from, or out to, its bottom edge, and sets its visibility at the end.
package com.devbrackets.android.exomedia.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class BottomViewHideShowAnimation extends AnimationSet {
    public BottomViewHideShowAnimation(View view, boolean toVisible, long duration) {
        super(false);
        addAnimation(new AlphaAnimation(toVisible ? 0f : 1f, toVisible ? 1f : 0f));
        addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, toVisible ? 1f : 0f, Animation.RELATIVE_TO_SELF, toVisible ? 0f : 1f));
        setDuration(duration);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(toVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
