/*
 * Shows an ad unit as a muted, looping video with an optional headline, and ties the player's life
 * to window attachment. setAdUnit stores the item, fills the headline, loads the video through
 * showAdUnitVideo and starts playback. showAdUnitVideo builds the player on demand and hands it to
 * the player view. Detaching tears the player down, and reattaching reloads the stored item's
 * video into a new player. A shared listener plays or pauses the player as its playback state
 * changes.
 */
package com.brironex.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.brironex.BriroNex.databinding.ViewMiniVideoBinding
import com.brironex.data.contentful.AdUnit

class MiniVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: ViewMiniVideoBinding
    /**
     * Created lazily by initializeVideoPlayerIfNeeded and set back to null on teardown, so every
     * use goes through a safe call.
     */
    var player: ExoPlayer? = null
    /**
     * Kept so onAttachedToWindow can reload the same video after a detach; it stays null until
     * setAdUnit runs.
     */
    private var item: AdUnit? = null

    init {
        binding = ViewMiniVideoBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Teardown runs only when a player exists and the video view is visible. It pauses,
        // removes the listener, clears the items, releases the player and drops both references so
        // the next attach builds a new player.
        if (player != null && binding.miniVideoView.visibility == VISIBLE) {
            player?.apply {
                pause()
                removeListener(playerListener)
                clearMediaItems()
                release()
            }
            player = null
            binding.miniVideoView.player = null
        }
    }

    fun setAdUnit(item: AdUnit, onClick: () -> Unit) {
        this.item = item
        setHeadlineIfNeeded(item.headline)
        showAdUnitVideo(item.videoUrl)
        playVideo()
        binding.container.setOnClickListener { onClick() }
    }

    private fun setHeadlineIfNeeded(headline: String?) {
        binding.tvHeadline.text = headline
        // A null or blank headline hides the text view instead of leaving an empty row.
        binding.tvHeadline.visibility = if (headline.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Each call adds the listener and makes the URL the current player's only item before
     * preparing.
     */
    fun showAdUnitVideo(adUnitUrl: String) {
        initializeVideoPlayerIfNeeded()
        binding.miniVideoView.hideController()
        binding.miniVideoView.player = player
        val dataSource = Uri.parse(adUnitUrl)
        val mediaSource = MediaItem.fromUri(dataSource)
        player?.apply {
            addListener(playerListener)
            setMediaItem(mediaSource)
            prepare()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Does nothing before setAdUnit has stored an item.
        item?.let {
            showAdUnitVideo(it.videoUrl)
            playVideo()
        }
    }

    fun initializeVideoPlayerIfNeeded() {
        // An existing player is reused; only a null reference, as after teardown, leads to a new
        // build.
        if (player == null) {
            player = ExoPlayer.Builder(context).build().apply {
                // Repeat-all with zero volume makes the single item loop silently.
                repeatMode = Player.REPEAT_MODE_ALL
                volume = 0f
            }
        }
    }

    fun playVideo() {
        player?.play()
    }

    fun pauseVideo() {
        player?.pause()
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            super.onPlaybackStateChanged(state)
            if (state == Player.STATE_READY) {
                // Player is ready to play, start video
                playVideo()
            } else {
                // Every state other than ready, such as buffering or ended, pauses the player.
                pauseVideo()
            }
        }
    }
}
