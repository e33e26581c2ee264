/*
 * Extends the web image view so that an animated image can be set, on each load, to start by
 * itself and to loop or play once. setImageURI stores both flags and then hands the URI to the
 * parent. The listener returned by getControllerListener reads the flags when the final image
 * arrives. It wraps the drawable's animation backend to fix the loop count, and starts the
 * drawable when autoplay is on. playAnimation lets a caller start it later, for example when
 * autoplay was off.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;

public class AnimatedWebImageView extends WebImageView {
    private boolean mAnimationShouldLoop = true;
    private boolean mAnimationShouldAutoplay = true;

    public AnimatedWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uriString, boolean shouldAutoplay, boolean shouldLoop) {
        setImageURI(Uri.parse(uriString), shouldAutoplay, shouldLoop);
    }

    /**
     * The flags must be stored before the parent starts loading, because the listener reads them
     * when the final image is set.
     */
    public void setImageURI(Uri uri, boolean shouldAutoPlay, boolean shouldLoop) {
        this.mAnimationShouldAutoplay = shouldAutoPlay;
        this.mAnimationShouldLoop = shouldLoop;
        super.setImageURI(uri);
    }

    /**
     * Does nothing until a final animated image has arrived, or while the animation is already
     * running.
     */
    public void playAnimation() {
        if (this.mAnimatedDrawable != null && !this.mAnimatedDrawable.isRunning()) {
            this.mAnimatedDrawable.start();
        }
    }

    /**
     * Supplies the animation-aware listener in place of whatever the parent would return.
     */
    @Override
    public ControllerListener<ImageInfo> getControllerListener() {
        return this.mAnimationControllerListener;
    }

    private ControllerListener<ImageInfo> mAnimationControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id,
                                    ImageInfo imageInfo,
                                    Animatable animatable) {
            // A still image delivers a null animatable and is left alone. Any non-null animatable
            // is cast to AnimatedDrawable2. notifyImageLoaded runs in both cases.
            if (animatable != null) {
                mAnimatedDrawable = (AnimatedDrawable2)animatable;
                mAnimatedDrawable.setAnimationBackend(new LoopableAnimationBackend(mAnimatedDrawable.getAnimationBackend(), mAnimationShouldLoop));
                if (mAnimationShouldAutoplay) {
                    mAnimatedDrawable.start();
                }
            }
            notifyImageLoaded();
        }
    };

    // Wraps Fresco's animation backend to control whether the animation loops
    public class LoopableAnimationBackend extends AnimationBackendDelegate {
        private boolean mShouldLoop;
        /**
         * Delegates everything to the drawable's own backend except the loop count, which comes
         * from the flag captured at load time.
         */
        public LoopableAnimationBackend(AnimationBackend animationBackend,
                                        boolean shouldLoop) {
            super(animationBackend);
            this.mShouldLoop = shouldLoop;
        }

        @Override
        public int getLoopCount() {
            if (!this.mShouldLoop) {
                // Play once
                return 1;
            }
            // A loop count of 0 loops infinitely
            return 0;
        }
    }

    /**
     * Stays null until a final animated image is set, which is why playAnimation checks it.
     */
    private AnimatedDrawable2 mAnimatedDrawable;
}
