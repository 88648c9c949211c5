/*
 * Gives player control overlays a shared base: a FrameLayout that holds the VideoPlayerInterface
 * it drives and declares the hooks the player calls to push state, screen mode, duration and
 * image. While its timer runs, it calls updateProgress once a second on the UI thread.
 */
package com.calvelin.gallery.android.widgets.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import app.gallery.base.core.widgets.player.VideoPlayerInterface
import java.util.Timer
import java.util.TimerTask

abstract class BaseVideoPlayerController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var videoPlayer: VideoPlayerInterface
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    abstract fun updateProgress()
    abstract fun setPlayState(playState: Int)
    abstract fun setScreenMode(screenMode: Int)
    abstract fun reset()
    abstract fun setDuration(duration: Long)
    abstract fun setImageUri(uri: Uri)

    fun startTimer() {
        // Cancelling first leaves both fields null, so each call builds a fresh Timer and task. A
        // cancelled Timer cannot be scheduled again.
        cancelTimer()

        if (timer == null) {
            timer = Timer()
        }

        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    // The task runs on the Timer's own thread, so post moves updateProgress onto
                    // the view's UI thread.
                    post { updateProgress() }
                }
            }
        }
        // The first tick runs at once, then every 1000 ms until cancelTimer.
        timer?.schedule(timerTask, 0, 1000)
    }

    fun cancelTimer() {
        timer?.cancel()
        timer = null

        timerTask?.cancel()
        timerTask = null
    }

    fun setupVideoPlayer(videoPlayer: VideoPlayerInterface) {
        this.videoPlayer = videoPlayer
    }

}
