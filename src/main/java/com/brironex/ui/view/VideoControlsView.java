/*
 * Supplies a custom ExoMedia control bar with its own layout: a play/pause button, a seek bar
 * shaded by buffer progress, elapsed and remaining time labels, a loading spinner and a close
 * button. retrieveViews binds the layout views into the inherited fields, and registerListeners
 * then wires the play/pause button and a SeekBarChanged instance to them. While the user drags the
 * seek bar, the shared userInteracting flag stops updateProgress from overwriting the seek bar and
 * labels. Releasing the bar passes the last dragged position to the seek listener, or to the
 * internal listener when no seek listener handles it.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.devbrackets.android.exomedia.ui.animation.BottomViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.devbrackets.android.exomedia.util.ResourceUtil;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.brironex.BriroNex.R;

public class VideoControlsView extends VideoControlsMobile {
    protected FontTextView currentTime;
    protected FontTextView endTime;
    protected FontTextView closeButton;

    public VideoControlsView(Context context) {
        super(context);
    }

    @Override
    protected void retrieveViews() {
        playPauseButton = (ImageButton) findViewById(R.id.exomedia_controls_play_pause_btn);
        currentTime = (FontTextView) findViewById(R.id.video_controls_currenttime);
        endTime = (FontTextView) findViewById(R.id.video_controls_endtime);
        seekBar = (SeekBar) findViewById(R.id.video_controls_seekbar);
        closeButton = (FontTextView) findViewById(R.id.video_controls_close);
        loadingProgressBar = (ProgressBar) findViewById(R.id.video_controls_loading);
        controlsContainer = (ViewGroup) findViewById(R.id.exomedia_controls_interactive_container);
        // The previous and next buttons get views that are never added to this layout, and both
        // are then marked removed.
        previousButton = new ImageButton(getContext());
        setPreviousButtonRemoved(true);
        nextButton = new ImageButton(getContext());
        setNextButtonRemoved(true);
        // Zero padding lets the seek bar's track span the full width of its slot.
        seekBar.setPadding(0, 0, 0, 0);
    }
    public void setOnCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    @Override
    protected void registerListeners() {
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayPauseClick();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBarChanged());
    }

    /**
     * Ignores any drawables chosen elsewhere and loads this layout's own play and pause icons,
     * starting the button in its play state.
     */
    @Override
    protected void updateButtonDrawables() {
        playDrawable = ResourceUtil.getDrawable(getContext(), R.drawable.video_play_icon);
        pauseDrawable = ResourceUtil.getDrawable(getContext(), R.drawable.video_pause_icon);

        playPauseButton.setImageDrawable(playDrawable);
    }

    @Override
    public void setDuration(long duration) {
        // Comparing against the current max skips work when the same duration is reported again;
        // for example a first call with 90000 ms against a max of 0 sets the max to 90000 and
        // shows the full 1:30 as remaining.
        if (duration != seekBar.getMax()) {
            endTime.setText(getContext().getString(R.string.video_time_remaining, TimeFormatUtil.formatMs(duration)));
            seekBar.setMax((int)duration);
        }
    }

    @Override
    public void updateProgress(long position, long duration, int bufferPercent) {
        if (!userInteracting) {
            // The float division keeps partial buffering; with int division every bufferPercent
            // below 100 would give 0. With a max of 90000 and bufferPercent 40, the secondary
            // progress is 36000.
            seekBar.setSecondaryProgress((int) (seekBar.getMax() * (bufferPercent / 100f)));
            seekBar.setProgress((int)position);

            currentTime.setText(TimeFormatUtil.formatMs(position));
            // The end label shows time left rather than total length, so position 30000 of 90000
            // shows 60000 ms remaining.
            endTime.setText(getContext().getString(R.string.video_time_remaining, TimeFormatUtil.formatMs(duration - position)));
        }
    }
    @Override
    protected void animateVisibility(boolean toVisible) {
        // Returning early when the state already matches avoids restarting the animation and
        // firing onVisibilityChanged twice.
        if (isVisible == toVisible) {
            return;
        }

        // While loading, the container is not animated, but the visibility flag still changes and
        // listeners are still told.
        if (isLoading == false) {
            BottomViewHideShowAnimation hideShowAnimation = new BottomViewHideShowAnimation(controlsContainer, toVisible, 300L);
            controlsContainer.startAnimation(hideShowAnimation);
        }

        isVisible = toVisible;
        onVisibilityChanged();
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public void showLoading(boolean initialLoad) {
        // Repeated calls while already loading do nothing; initialLoad does not change what
        // happens.
        if (isLoading) {
            return;
        }

        isLoading = true;
        loadingProgressBar.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * seekToTime carries the dragged position from onProgressChanged to onStopTrackingTouch.
     */
    protected class SeekBarChanged implements SeekBar.OnSeekBarChangeListener {
        private int seekToTime;
        private long timeRemaining;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set by updateProgress arrives with fromUser false and is skipped here, so
            // only drags update the labels.
            if (!fromUser) {
                return;
            }

            seekToTime = progress;

            if (videoView != null) {
                // If videoView is null, timeRemaining keeps its value from the previous drag.
                timeRemaining = videoView.getDuration() - progress;
            }

            if (currentTime != null) {
                currentTime.setText(TimeFormatUtil.formatMs(seekToTime));
                endTime.setText(getContext().getString(R.string.video_time_remaining, TimeFormatUtil.formatMs(timeRemaining)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userInteracting = true;

            // The external seek listener gets the first chance, and the internal listener runs
            // when it is null or returns false.
            if (seekListener == null || !seekListener.onSeekStarted()) {
                internalListener.onSeekStarted();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userInteracting = false;

            // If the user lets go without moving the thumb, seekToTime still holds the position
            // from an earlier drag, or 0 before any drag.
            if (seekListener == null || !seekListener.onSeekEnded(seekToTime)) {
                internalListener.onSeekEnded(seekToTime);
            }
        }
    }

    /**
     * The IDs looked up in retrieveViews must exist in this layout.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.video_controls_layout;
    }
}
