/*
 * Plays a content uri with ExoPlayer inside a FrameLayout, drawing into a SupportTextureView that
 * sits behind a VideoPlayerController overlay in one black container. For full screen, the
 * container moves to the activity's content view. setUp stores the uri, and start builds the
 * player and texture view. Once a surface texture exists, preparePlayer wires the listeners,
 * builds a media source and marks the state as preparing. Player callbacks then move playState
 * through the STATE_ values, pause and restart move it by hand, and every change is reported to
 * the controller. The surface texture outlives releasePlayer, so a later start can prepare at
 * once.
 */
package com.calvelin.gallery.android.widgets.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.gallery.base.core.widgets.player.VideoPlayerInterface
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.ContentDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.exoplayer2.SeekParameters

class VideoPlayer : FrameLayout, VideoPlayerInterface, TextureView.SurfaceTextureListener {

    private var videoUri: Uri? = null
    /**
     * Holds one of the STATE_ values. Only STATE_IDLE lets start build a new player, and
     * releasePlayer sets it back.
     */
    private var playState = STATE_IDLE
    /**
     * When non-zero, this position is sought once, on the first ready event after a prepare.
     */
    private var startPosition: Long = 0
    /**
     * Updated only on buffering events, from the player's bufferedPercentage.
     */
    private var bufferPercentage = 0

    private var player: SimpleExoPlayer? = null
    /**
     * Built once from surfaceTexture and handed to the player on every prepare.
     */
    private var surface: Surface? = null
    private var textureView: SupportTextureView? = null
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Parent of both the texture view and the controller, so moving it for full screen moves both
     * together.
     */
    private var container: FrameLayout
    private val controller: BaseVideoPlayerController
    var onActionVisibleListener: OnActionVisibleListener? = null
    private var screenMode = MODE_NORMAL

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * Returning false while a texture is held tells TextureView not to release it, so the same
     * texture can be attached again after the view is re-added.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return surfaceTexture == null
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The first texture is kept and triggers a prepare. Later callbacks put the kept texture
        // back into the view, so the Surface built from it stays the one the player draws into.
        if (surfaceTexture == null) {
            surfaceTexture = surface
            preparePlayer()
        } else {
            textureView?.run {
                setSurfaceTexture(this@VideoPlayer.surfaceTexture!!)
            }
        }
    }

    override fun enterFullScreen() {
        if (screenMode == MODE_FULL_SCREEN) return

        // The cast requires the view's context to be an AppCompatActivity; any other context
        // throws ClassCastException.
        val activity = context as AppCompatActivity
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)

        // A view can have only one parent, so the container is removed here before it is added to
        // android.R.id.content, where it fills the window.
        removeView(container)
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentView.addView(container, params)

        screenMode = MODE_FULL_SCREEN
        controller.setScreenMode(MODE_FULL_SCREEN)
    }

    override fun exitFullScreen() {
        if (screenMode == MODE_NORMAL) return

        val activity = context as AppCompatActivity
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)

        // The container is taken off the content view before it is re-added here, for the same
        // single-parent rule.
        contentView.removeView(container)
        val params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(container, params)

        screenMode = MODE_NORMAL
        controller.setScreenMode(MODE_NORMAL)
    }

    /**
     * Both getters report 0 while no player exists, for example after releasePlayer.
     */
    override fun getCurrentPosition(): Long = player?.currentPosition ?: 0

    override fun getDuration(): Long = player?.duration ?: 0

    override fun getBufferPercentage(): Int = bufferPercentage

    override fun isIdle(): Boolean = playState == STATE_IDLE

    override fun isBufferingPlaying(): Boolean = playState == STATE_BUFFERING_PLAYING

    override fun isBufferingPaused(): Boolean = playState == STATE_BUFFERING_PAUSE

    override fun isPlaying(): Boolean = playState == STATE_PLAYING

    override fun isPaused(): Boolean = playState == STATE_PAUSE

    override fun isFullScreen(): Boolean = screenMode == MODE_FULL_SCREEN

    override fun isNormalScreen(): Boolean = screenMode == MODE_NORMAL

    override fun isPreparing(): Boolean = playState == STATE_PREPARING

    override fun isCompleted(): Boolean = playState == STATE_COMPLETE

    /**
     * Only acts when idle; playback is prepared once the texture view reports its surface texture
     * in onSurfaceTextureAvailable, or at once on the texture kept from before a reset.
     */
    override fun start() {
        if (playState == STATE_IDLE) {
            initPlayer()
            createTextureView()
            attachTextureView()
            if (surfaceTexture != null) preparePlayer()
        }
    }

    /**
     * Only the two playing states change. The buffering variant is kept as STATE_BUFFERING_PAUSE,
     * so restart can return to buffering-playing.
     */
    override fun pause() {
        if (playState == STATE_PLAYING) {
            player?.playWhenReady = false
            playState = STATE_PAUSE
            controller.setPlayState(playState)
        } else if (playState == STATE_BUFFERING_PLAYING) {
            player?.playWhenReady = false
            playState = STATE_BUFFERING_PAUSE
            controller.setPlayState(playState)
        }
    }

    /**
     * Paused states return to their matching playing state. Error and complete rewind to 0 and
     * prepare again, which sets STATE_PREPARING so that the next ready event starts playback. Any
     * other state is left unchanged.
     */
    override fun restart() {
        when (playState) {
            STATE_PAUSE -> {
                player?.playWhenReady = true
                playState = STATE_PLAYING
                controller.setPlayState(playState)
            }
            STATE_BUFFERING_PAUSE -> {
                player?.playWhenReady = true
                playState = STATE_BUFFERING_PLAYING
                controller.setPlayState(STATE_BUFFERING_PLAYING)
            }
            STATE_ERROR,
            STATE_COMPLETE -> {
                player?.seekTo(0)
                preparePlayer()
            }
        }
    }

    override fun seekTo(durationMs: Long) {
        player?.seekTo(durationMs)
    }

    /**
     * Returns the same source it was given on every call, rather than a new one.
     */
    private class ContentDataSourceFactory(private val source: ContentDataSource) : DataSource.Factory {
        override fun createDataSource(): DataSource = source
    }

    interface OnActionVisibleListener {

        fun onActionVisible(visible: Boolean)
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSE = 4
        const val STATE_BUFFERING_PLAYING = 5
        const val STATE_BUFFERING_PAUSE = 6
        const val STATE_COMPLETE = 7

        /**
         * The MODE_ values lie outside the STATE_ range, so the two sets never share a number.
         */
        const val MODE_NORMAL = 10
        const val MODE_FULL_SCREEN = 11
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * The controller is given this player through setupVideoPlayer before it joins the container,
     * so its videoPlayer is already set when it is attached.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        container = FrameLayout(getContext())
        container.setBackgroundColor(Color.BLACK)
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        controller = VideoPlayerController(getContext())
        controller.reset()

        controller.setupVideoPlayer(this)
        container.addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 初始化播放器
     */
    private fun initPlayer() {
        // A player is built only while none exists. releasePlayer clears it, so the next start
        // builds a fresh one.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(context)
            // NEXT_SYNC makes seeks land on the sync frame at or after the requested position.
            player?.setSeekParameters(SeekParameters.NEXT_SYNC)
            player?.setRepeatMode(Player.REPEAT_MODE_OFF)

            player?.setAudioAttributes(AudioAttributes.Builder().apply {
                setContentType(C.CONTENT_TYPE_MUSIC)
            }.build())
        }
    }

    // 给播放器绑定TextureView
    private fun createTextureView() {
        // Created once and kept through resets, so the surface texture bound to it survives.
        if (textureView == null) {
            textureView = SupportTextureView(context)
            textureView?.surfaceTextureListener = this
        }
    }

    private fun attachTextureView() {
        // Removing the view first lets each start add it again without a second-parent error.
        // Index 0 keeps it under the controller.
        container.removeView(textureView)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
        container.addView(textureView, 0, params)
    }

    // 准备播放
    private fun preparePlayer() {
        // The screen stays on from prepare until playback ends.
        container.keepScreenOn = true

        //监听界面的改变
        player?.addVideoListener(object : VideoListener {

            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                // Passes the decoded frame size to SupportTextureView, so its onMeasure can keep
                // the aspect ratio.
                textureView?.setVideoSize(width, height)
            }

            override fun onRenderedFirstFrame() {

            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {

            }
        })

        // 监听播放器状态的改变
        player?.addListener(object : Player.EventListener {

            override fun onPlaybackParametersChanged(parameters: PlaybackParameters?) {}

            override fun onLoadingChanged(isLoading: Boolean) {}

            override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

            override fun onRepeatModeChanged(repeatMode: Int) {}

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        // Only the first ready event after a prepare starts playback. PREPARED is
                        // reported and then immediately PLAYING. Later ready events, such as after
                        // a seek or buffering, leave playState alone.
                        if (playState == STATE_PREPARING) {
                            playState = STATE_PREPARED
                            controller.setPlayState(playState)
                            if (startPosition != 0L) {
                                player?.seekTo(startPosition)
                            }

                            player?.playWhenReady = true

                            playState = STATE_PLAYING
                            controller.setPlayState(playState)
                        }
                    }
                    // Buffering only records the percentage; playState is not changed.
                    Player.STATE_BUFFERING -> bufferPercentage = player?.bufferedPercentage ?: 0
                    Player.STATE_ENDED -> {
                        // Rewinds to 0 and stops without auto-play, so a later restart plays from
                        // the beginning.
                        player?.seekTo(0)
                        player?.playWhenReady = false
                        playState = STATE_COMPLETE
                        controller.setPlayState(playState)
                        container.keepScreenOn = false
                    }
                }
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {}

            // The controller sees STATE_ERROR. restart treats it like completion and prepares
            // again.
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                playState = STATE_ERROR
                controller.setPlayState(playState)
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                super.onTimelineChanged(timeline, reason)
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

            override fun onPositionDiscontinuity(reason: Int) {}

            override fun onSeekProcessed() {}

        })

        // The content source is opened here, so an unreadable uri throws before the state changes;
        // any exception is only printed and the state stays as it was. The factory hands out this
        // same source, which the media source opens again.
        try {
            val dataSpec = DataSpec(videoUri)
            val source = ContentDataSource(context)
            source.open(dataSpec)
            val factory = ContentDataSourceFactory(source)

            val mediaSource = ExtractorMediaSource(source.uri, factory, DefaultExtractorsFactory(), null, null)
            // The media source opens the source again itself, so this opening is closed.
            source.close()

            if (surface == null) {
                // The Surface wraps the kept surfaceTexture and is built only once, so every later
                // prepare reuses it.
                surface = Surface(surfaceTexture)
            }

            // The state is set before prepare, so the ready callback finds STATE_PREPARING and
            // starts playback.
            playState = STATE_PREPARING
            controller.setPlayState(playState)

            player?.setVideoSurface(surface)
            player?.prepare(mediaSource)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setUp(videoUrl: String) {
        setUp(Uri.parse(videoUrl))
    }

    /**
     * Only stores the uri and hands it to the controller; nothing plays until start.
     */
    fun setUp(videoUri: Uri) {
        this.videoUri = videoUri
        controller.setImageUri(videoUri)
    }

    // 初始化
    fun reset() {
        // Leaving full screen first returns the container to this view and restores portrait.
        // screenMode is then forced to normal.
        if (isFullScreen()) {
            exitFullScreen()
        }
        screenMode = MODE_NORMAL
        releasePlayer()
        controller.reset()
        // Runtime.gc only requests a collection; the runtime may ignore it.
        Runtime.getRuntime().gc()
    }

    fun releasePlayer() {
        // The texture view, surface texture and Surface are all kept, so the next start can
        // prepare without waiting for a new texture.
        player?.release()
        player = null
        playState = STATE_IDLE
    }

    fun setDuration(videoDuration: Long) {
        controller.setDuration(videoDuration)
    }

    /**
     * The Int overload widens to Long and forwards the value to the controller.
     */
    fun setDuration(videoDuration: Int) = setDuration(videoDuration.toLong())

    // Starts playback the first time the page shows and goes on after a pause.
    fun resume() {
        if (isIdle()) start() else restart()
    }
}
