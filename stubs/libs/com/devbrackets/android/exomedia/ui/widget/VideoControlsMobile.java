// Stand-in for ExoMedia 4's VideoControlsMobile (only ExoMedia 5, with another API, is served): the
// base of a playback-controls layout; subclasses give the layout and find its views.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

/**
 * This class is abstract here, so a subclass must supply the layout, the view lookups and the
 * playback callbacks; ExoMedia 4's VideoControlsMobile is a concrete class with its own layout.
 */
public abstract class VideoControlsMobile extends RelativeLayout {
    public interface SeekListener {
        boolean onSeekStarted();

        boolean onSeekEnded(long seekTime);
    }

    protected ImageButton playPauseButton;
    protected ImageButton previousButton;
    protected ImageButton nextButton;
    protected SeekBar seekBar;
    protected ProgressBar loadingProgressBar;
    protected ViewGroup controlsContainer;
    protected Drawable playDrawable;
    protected Drawable pauseDrawable;
    /**
     * This is the platform android.widget.VideoView, whereas ExoMedia's controls drive ExoMedia's
     * own VideoView.
     */
    protected VideoView videoView;
    protected SeekListener seekListener;
    protected boolean userInteracting;
    protected boolean isVisible = true;
    protected boolean isLoading;

    protected SeekListener internalListener = new SeekListener() {
        private boolean pausedForSeek;

        @Override
        public boolean onSeekStarted() {
            if (videoView == null) return false;
            pausedForSeek = videoView.isPlaying();
            videoView.pause();
            return true;
        }

        @Override
        public boolean onSeekEnded(long seekTime) {
            if (videoView == null) return false;
            videoView.seekTo((int) seekTime);
            if (pausedForSeek) videoView.start();
            return true;
        }
    };

    public VideoControlsMobile(Context context) {
        super(context);
        View.inflate(context, getLayoutResource(), this);
        retrieveViews();
        registerListeners();
        updateButtonDrawables();
    }

    protected abstract int getLayoutResource();

    protected abstract void retrieveViews();

    protected abstract void registerListeners();

    protected abstract void updateButtonDrawables();

    public abstract void setDuration(long duration);

    public abstract void updateProgress(long position, long duration, int bufferPercent);

    protected abstract void animateVisibility(boolean toVisible);

    public abstract boolean isVisible();

    public abstract void showLoading(boolean initialLoad);

    protected void onPlayPauseClick() {
        if (videoView == null) return;
        if (videoView.isPlaying()) videoView.pause();
        else videoView.start();
        playPauseButton.setImageDrawable(videoView.isPlaying() ? pauseDrawable : playDrawable);
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public void setPreviousButtonRemoved(boolean removed) {
        previousButton.setVisibility(removed ? GONE : VISIBLE);
    }

    public void setNextButtonRemoved(boolean removed) {
        nextButton.setVisibility(removed ? GONE : VISIBLE);
    }

    protected void onVisibilityChanged() {
    }

    public void show() {
        animateVisibility(true);
    }
}
