/*
 * Binds a video player's state to an overlay of controls: seek bar, time labels, play buttons,
 * toolbar, thumbnail, loading and complete views. The player pushes screen modes, play states,
 * durations and progress ticks in through the overridden methods, and user clicks and seeks go
 * back out as calls on videoPlayer. The controls show and hide as one unit through
 * setActionVisible, whose flag onClick toggles. An 8-second hideTimer hides them again while
 * playback runs; it is restarted on each play, buffer-play or seek and cancelled on pause, hide or
 * reset.
 */
package com.calvelin.gallery.android.widgets.player

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.muniu.fnalbum.R

import ad.home.ImageLoaderHolder
import app.album.util.TimeFormatter
import app.log.Logger
import app.gallery.base.core.widgets.player.VideoPlayerInterface

class VideoPlayerController : BaseVideoPlayerController,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private lateinit var thumbImage: ImageView

    private lateinit var seekBar: SeekBar

    private lateinit var currentTimeText: TextView

    private lateinit var totalTimeText: TextView

    private lateinit var fullScreenButton: ImageView

    private lateinit var startButton: ImageView

    private lateinit var startSmallButton: ImageView

    private lateinit var timeHolder: View

    private lateinit var toolbar: Toolbar

    private lateinit var completeView: View

    private lateinit var loadingView: View

    /**
     * Tracks whether the overlay is shown, so a tap on the background can flip it.
     */
    private var actionVisible = false

    var hideTimer: CountDownTimer? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaching to this view lets the findViewById calls below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_video_player, this, true)

        thumbImage = findViewById(R.id.ivThumb)
        seekBar = findViewById(R.id.seekBar)
        currentTimeText = findViewById(R.id.tvCurrentTime)
        totalTimeText = findViewById(R.id.tvTotalTime)
        fullScreenButton = findViewById(R.id.ivFullScreen)
        startButton = findViewById(R.id.ivStart)
        startSmallButton = findViewById(R.id.ivStartSmall)
        timeHolder = findViewById(R.id.timeHolder)
        toolbar = findViewById(R.id.videoToolbar)
        completeView = findViewById(R.id.complete)
        loadingView = findViewById(R.id.loading)

        // This controller handles every listener; the root's own click listener catches taps that
        // miss the buttons.
        seekBar.setOnSeekBarChangeListener(this)
        fullScreenButton.setOnClickListener(this)
        startSmallButton.setOnClickListener(this)
        startButton.setOnClickListener(this)
        completeView.setOnClickListener(this)
        setOnClickListener(this)

        // Total time equals the interval, so the timer does nothing until it finishes after 8 s.
        hideTimer = object : CountDownTimer(8000, 8000) {
            override fun onFinish() {
                // Queues the hide on this view's message queue instead of changing views inside
                // the timer callback.
                post {
                    setActionVisible(false)
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }

        toolbar.setNavigationOnClickListener {
            videoPlayer.exitFullScreen()
        }
    }

    /**
     * Shows or hides the whole overlay, records the flag and tells the player's optional listener;
     * it requires videoPlayer to be a VideoPlayer because of the cast at the end.
     */
    private fun setActionVisible(visible: Boolean) {
        startButton.visibility = if (visible) VISIBLE else GONE
        actionVisible = visible
        if (visible) {
            // The time bar slides up from its own height; it becomes visible when the animation
            // starts, so it is seen while it moves.
            timeHolder.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .withStartAction {
                        timeHolder.visibility = VISIBLE
                    }
                    .start()
            // Auto-hide is armed only while playback is running, so a paused video keeps its
            // controls on screen.
            if (videoPlayer.isPlayingState() && !videoPlayer.isPaused()) {
                startHideTimer()
            }
            if (videoPlayer.isFullScreen()) {
                toolbar.visibility = VISIBLE
            } else {
                toolbar.visibility = GONE
            }
        } else {
            // Slides the time bar down by its height and sets it to GONE only once the slide ends.
            timeHolder.animate()
                    .translationY(timeHolder.height.toFloat())
                    .setDuration(300)
                    .withEndAction {
                        timeHolder.visibility = GONE
                    }
                    .start()
            cancelHideTimer()
            toolbar.visibility = GONE
        }
        (videoPlayer as VideoPlayer).onActionVisibleListener?.onActionVisible(visible)
    }

    /**
     * Only the toolbar follows the screen mode here; codes other than these two change nothing.
     */
    override fun setScreenMode(screenMode: Int) {
        // screen mode codes reported by the player
        when (screenMode) {
            VideoPlayer.MODE_NORMAL -> toolbar.visibility = GONE
            VideoPlayer.MODE_FULL_SCREEN -> toolbar.visibility = VISIBLE
        }
    }

    override fun setPlayState(playState: Int) {
        Logger.log("当前状态" + playState.toString())
        // play state codes reported by the player
        when (playState) {
            // On error the base controller's timer stops and the overlay is hidden.
            VideoPlayer.STATE_ERROR -> {
                cancelTimer()
                setActionVisible(false)
            }
            VideoPlayer.STATE_PREPARING -> {
                thumbImage.visibility = GONE
                loadingView.visibility = VISIBLE
                completeView.visibility = GONE
                startButton.visibility = GONE
                setActionVisible(false)
            }
            // Starts the base controller's timer once the player has prepared.
            VideoPlayer.STATE_PREPARED -> {
                loadingView.visibility = GONE
                startTimer()
            }
            // Playing and buffering-while-playing set the same icons and rearm auto-hide;
            // buffering also keeps the loading view up.
            VideoPlayer.STATE_PLAYING -> {
                thumbImage.visibility = GONE
                loadingView.visibility = GONE
                completeView.visibility = GONE
                startSmallButton.setImageResource(R.drawable.ic_playing)
                startButton.setImageResource(R.drawable.ic_play_pause)
                startHideTimer()
            }
            VideoPlayer.STATE_PAUSE -> {
                thumbImage.visibility = GONE
                loadingView.visibility = GONE
                completeView.visibility = GONE
                startSmallButton.setImageResource(R.drawable.ic_pause)
                startButton.setImageResource(R.drawable.ic_play_start)
                cancelHideTimer()
            }
            VideoPlayer.STATE_BUFFERING_PLAYING -> {
                thumbImage.visibility = GONE
                loadingView.visibility = VISIBLE
                completeView.visibility = GONE
                startSmallButton.setImageResource(R.drawable.ic_playing)
                startButton.setImageResource(R.drawable.ic_play_pause)
                startHideTimer()
            }
            // Unlike the other paused states, this one leaves completeView as it is.
            VideoPlayer.STATE_BUFFERING_PAUSE -> {
                thumbImage.visibility = GONE
                loadingView.visibility = VISIBLE
                startSmallButton.setImageResource(R.drawable.ic_pause)
                startButton.setImageResource(R.drawable.ic_play_start)
                cancelHideTimer()
            }
            // The thumbnail comes back under the complete view, whose click calls restart.
            VideoPlayer.STATE_COMPLETE -> {
                setActionVisible(false)
                cancelTimer()
                startButton.visibility = GONE
                loadingView.visibility = GONE
                thumbImage.visibility = VISIBLE
                completeView.visibility = VISIBLE
            }
        }
    }

    /**
     * Clears state without animating: the flag goes false, both timers stop and both seek bar
     * layers return to 0.
     */
    override fun reset() {
        actionVisible = false
        cancelTimer()
        cancelHideTimer()
        seekBar.progress = 0
        seekBar.secondaryProgress = 0
    }

    /**
     * Progress is a percentage on the same 0..100 scale as the buffer; at position 30000 ms of
     * 120000 ms it is 25, and the labels get 30 and 120 seconds.
     */
    override fun updateProgress() {
        val position = videoPlayer.currentPosition
        val duration = videoPlayer.duration
        val bufferPercentage = videoPlayer.bufferPercentage
        seekBar.secondaryProgress = bufferPercentage
        val progress = (100f * position / duration).toInt()
        seekBar.progress = progress
        currentTimeText.text = TimeFormatter.formatDuration((position / 1000).toInt())
        totalTimeText.text = TimeFormatter.formatDuration((duration / 1000).toInt())
    }

    fun cancelHideTimer() {
        hideTimer?.cancel()
    }

    fun startHideTimer() {
        // Cancelling first makes each call count a full 8 s again.
        cancelHideTimer()
        hideTimer!!.start()
    }

    override fun setImageUri(uri: Uri) {
        ImageLoaderHolder.instance.loadUri(thumbImage, uri)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Completed playback starts over; playing or preparing pauses; any other playing
            // state, such as paused, resumes through restart.
            R.id.ivStart, R.id.ivStartSmall -> {
                if (videoPlayer.isCompleted()) {
                    videoPlayer.start()
                } else {
                    if (videoPlayer.isPlaying || videoPlayer.isPreparing()) {
                        videoPlayer.pause()
                    } else if (videoPlayer.isPlayingState() || videoPlayer.isPaused()) {
                        videoPlayer.restart()
                    }
                }
            }
            R.id.ivFullScreen -> {
                if (videoPlayer.isFullScreen()) {
                    videoPlayer.exitFullScreen()
                } else {
                    videoPlayer.enterFullScreen()
                }
            }
            R.id.complete -> {
                videoPlayer.restart()
            }
            else -> {
                // Any other view, including the root, toggles the overlay.
                setActionVisible(!actionVisible)
            }
        }
    }

    override fun setDuration(duration: Long) {
        // A new duration also resets the current time label to zero seconds.
        currentTimeText.text = TimeFormatter.formatDuration(0)
        totalTimeText.text = TimeFormatter.formatDuration((duration / 1000).toInt())
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    /**
     * When the finger lifts, a paused or buffering player resumes first and then seeks to the
     * bar's percentage: 25 of 120000 ms gives 30000 ms; a null bar gives 0.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (videoPlayer.isPaused() || videoPlayer.isPlayingState()) {
            videoPlayer.restart()
        }
        val progress = seekBar?.progress?.toFloat() ?: 0f
        val position = (videoPlayer.duration * progress / 100f).toLong()
        videoPlayer.seekTo(position)
        // The hide timer is rearmed after every seek, even when the player was not in a playing
        // state.
        startHideTimer()
    }
}

// The controller reads the player's getters as properties and asks for states under its own names.
private val VideoPlayerInterface.currentPosition get() = getCurrentPosition()
private val VideoPlayerInterface.duration get() = getDuration()
private val VideoPlayerInterface.bufferPercentage get() = getBufferPercentage()
private val VideoPlayerInterface.isPlaying get() = isPlaying()
// Any state between prepared and completed: playing or paused, buffering or not.
private fun VideoPlayerInterface.isPlayingState() = isPlaying() || isPaused() || isBufferingPlaying() || isBufferingPaused()
