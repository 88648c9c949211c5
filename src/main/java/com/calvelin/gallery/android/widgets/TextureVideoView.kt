/*
 * Plays the video at one content Uri with ExoPlayer inside an inflated layout that holds a
 * texture, a seek bar, time labels, a thumbnail and play/pause and full-screen buttons. setupUri
 * must come before play, since the player reads the lateinit videoUri when it is built. play()
 * builds a player lazily, and playback starts only when the player reports STATE_READY and
 * onPlayerReady calls play again. pause() saves the position and releases the player, so each
 * resume builds a new one and seeks back to savedPosition. A one-second Rx interval copies the
 * player position to the seek bar while isPlaying, and listeners hear of play, pause, completion,
 * errors and full-screen clicks.
 */
package com.calvelin.gallery.android.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.album.common.base.util.time.formatDuration
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.ContentDataSource
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.blankj.utilcode.util.ScreenUtils
import ad.home.ImageLoaderHolder
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class TextureVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener,
    SeekBar.OnSeekBarChangeListener {
    /**
     * Starts at 1x1 so the aspect division in updateLayoutAspect has a nonzero height before the
     * player reports a size.
     */
    private val videoSize = Point(1, 1)
    private var isFullScreen = false
    private var started = false
    /**
     * Set after the first ready state and not cleared by release; until then, user seeks are also
     * kept in pendingSeekPosition and applied again on ready.
     */
    private var firstFrameShown = false
    /**
     * True from prepare until the next STATE_READY, which lets onPlayerReady tell a freshly built
     * player from one that is ready again after a seek or buffering.
     */
    private var preparing = false
    private var ready = false
    /**
     * Holds the last position in ms polled by the progress timer, and the player's duration once
     * playback ends.
     */
    private var duration = 0
    /**
     * Total length in ms behind the seek bar max and total label; 0 means unknown, and
     * onPlayerReady then reads it from the player.
     */
    private var videoDuration = 0
    private var pendingSeekPosition = 0
    private lateinit var videoUri: Uri
    /**
     * Position in ms to restore when a new player becomes ready; because pause releases the
     * player, resuming keeps its place only through this value.
     */
    private var savedPosition: Long = 0

    /**
     * Null before the first play and after every pause or release.
     */
    private var player:SimpleExoPlayer? = null

    init {
        inflate(context, R.layout.view_video_player, this)
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(this)
        findViewById<ImageButton>(R.id.ibPlayPause)!!.setOnClickListener { togglePlayback() }
        // The listener is called before the flag flips, so during onFullScreenClick
        // getIsFullScreen still returns the old value.
        findViewById<ImageView>(R.id.ivFullScreen)!!.setOnClickListener {
            if (null != clickListener) {
                clickListener!!.onFullScreenClick()
            }
            isFullScreen = !isFullScreen
        }
        findViewById<SeekBar>(R.id.seekBar)!!.setOnClickListener(
            NoOpClickListener
        )
        // Lets the surface be attached when the texture becomes available after the player already
        // exists.
        findViewById<TextureView>(R.id.textureView).surfaceTextureListener =
            this
    }

    private fun setPosition(position: Int) {

        // The position is in milliseconds, as the seek bar, its max and the player are.
        player?.seekTo(position.toLong())

        findViewById<SeekBar>(R.id.seekBar).progress = position
        findViewById<TextView>(R.id.tvCurrentTime).text =
            formatDuration(position)
        // While paused, the player's position is kept so the next rebuilt player resumes there.
        if (!isPlaying) {
            savedPosition = player?.currentPosition ?: 0
        }
    }

    fun getIsFullScreen(): Boolean {
        return isFullScreen
    }

    private var playing = false
    /**
     * The setter only changes the flag; it neither starts nor stops the player.
     */
    var isPlaying: Boolean
        get() = playing
        set(value) {
            playing = value
        }

    /**
     * Returns at once if a player exists. The source is opened here once so an unreadable uri is
     * reported before any media source is built, and its resolved uri is what the media source
     * plays.
     */
    private fun initPlayer() {
        if (player != null) return

        player = ExoPlayerFactory.newSimpleInstance(context)
        // Seeks snap to the next sync frame at or after the target, so the landed position can be
        // later than the seek bar value.
        player?.setSeekParameters(SeekParameters.NEXT_SYNC)
        player?.setRepeatMode(Player.REPEAT_MODE_OFF)
        val dataSpec = DataSpec(videoUri)
        val contentDataSource = ContentDataSource(context)
        try {
            contentDataSource.open(dataSpec)
        } catch (e: Exception) {
            // A source that cannot be opened is reported, and the player goes, so a later play()
            // tries again.
            release()
            stateListener?.onError()
            return
        }
        val factory = ContentDataSourceFactory(contentDataSource)
        val uri = contentDataSource.uri
        val mediaSource = ExtractorMediaSource(
            uri,
            factory,
            DefaultExtractorsFactory(),
            null,
            null
        )
        // The media source opens the source again itself, so this opening is closed.
        contentDataSource.close()
        // Set before prepare so the STATE_READY that prepare leads to is recognised as a new
        // player's first.
        preparing = true


        player?.setAudioStreamType(C.STREAM_TYPE_MUSIC)
        player?.prepare(mediaSource)
        // With no surface yet, onSurfaceTextureAvailable attaches one later.
        if (findViewById<TextureView>(R.id.textureView).surfaceTexture != null) {
            player?.setVideoSurface(
                Surface(findViewById<TextureView>(R.id.textureView).surfaceTexture)
            )
        }
        // Only ready, ended, error and position-discontinuity events act; the other overrides just
        // call super.
        player?.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                stateListener?.onError()
            }

            override fun onSeekProcessed() {
                super.onSeekProcessed()
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> onPlayerReady()
                    Player.STATE_ENDED -> onPlaybackEnded()
                    else -> {
                    }
                }
            }

            override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
                super.onTimelineChanged(timeline, manifest, reason)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
                super.onPlaybackParametersChanged(playbackParameters)
            }

            override fun onPlaybackSuppressionReasonChanged(state: Int) {
                super.onPlaybackSuppressionReasonChanged(state)
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                super.onLoadingChanged(isLoading)
            }

            override fun onTimelineChanged(
                timeline: Timeline?, reason: Int,
            ) {
                super.onTimelineChanged(timeline, reason)
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                super.onRepeatModeChanged(repeatMode)
            }

            override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
                super.onTracksChanged(trackGroups, trackSelections)
            }

            override fun onPositionDiscontinuity(reason: Int) {
                // For reason 0 the seek bar and current time go back to zero; other reasons leave
                // them as they are.
                if (reason == 0) {
                    findViewById<SeekBar>(R.id.seekBar).progress = 0
                    findViewById<TextView>(R.id.tvCurrentTime)
                        .text = formatDuration(0)
                }
            }
        })
        player?.addVideoListener(object : VideoListener {

            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                videoSize.x = width
                // The height is divided by the pixel ratio; at 1920x1080 with ratio 1.0 the size
                // stays 1920x1080.
                videoSize.y = (height / pixelWidthHeightRatio).toInt()
                updateLayoutAspect()
            }

            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {
                super.onSurfaceSizeChanged(width, height)
            }
        })

    }

    /**
     * Fills the bar to max and shows the total time, then pause() releases the player before
     * listeners hear onComplete.
     */
    private fun onPlaybackEnded() {
        if (player == null) {
            return
        }
        duration = player!!.duration.toInt()
        findViewById<SeekBar>(R.id.seekBar).progress = findViewById<SeekBar>(R.id.seekBar).max
        findViewById<TextView>(R.id.tvCurrentTime).text = formatDuration(
            videoDuration
        )
        pause()
        if (stateListener != null) {
            stateListener!!.onComplete()
        }
    }

    /**
     * Only user drags act. With a player, the seek happens now and, before the first frame, is
     * also kept to be applied again on ready. With no player, for example paused at 10000 and
     * dragged to 30000, savedPosition becomes 30000 and play() builds a player that seeks there
     * when ready.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            if (player != null) {
                if (!firstFrameShown) {
                    pendingSeekPosition = progress
                }
                setPosition(progress)
            }
            if (player == null) {
                savedPosition = progress.toLong()
                play()
            }
        }
    }

    /**
     * Holds playback during the drag without touching playing, so onStopTrackingTouch knows
     * whether to resume.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (player == null) {
            return
        }
        player?.playWhenReady = false

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (player == null) {
            return
        }
        // When already playing, only playWhenReady is restored; otherwise play() also updates the
        // icons and notifies the listener.
        if (playing) {
            player?.playWhenReady = true
        } else {
            play()
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {

        // Does nothing with no player; initPlayer attaches the surface itself when the texture
        // already has one.
        player?.setVideoSurface(
            Surface(findViewById<TextureView>(R.id.textureView).surfaceTexture)
        )

    }

    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning false keeps the TextureView from releasing the SurfaceTexture itself.
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    /**
     * Runs on every STATE_READY, including after seeks. When no duration is known, play() at 311
     * runs while ready is still false, so playing stays false and the block at 318 runs as well;
     * that second play() sets playing, since ready is true by then.
     */
    private fun onPlayerReady() {
        findViewById<ImageView>(R.id.ivThumb).visibility = GONE
        if (videoDuration == 0) {
            videoDuration = (player?.duration ?: 0).toInt()
            updateDurationUi()
            setPosition(duration)
            play()
        }
        // A seek made before the first frame is applied once and then cleared.
        if (pendingSeekPosition != 0 && !firstFrameShown) {
            setPosition(pendingSeekPosition)
            pendingSeekPosition = 0
        }
        ready = true
        // Only the first ready after a prepare restores savedPosition and starts playback; later
        // ready states leave playback alone.
        if (preparing && !isPlaying) {
            if (savedPosition != 0L) {
                player?.seekTo(savedPosition)
                savedPosition = 0
            }
            play()
        }
        firstFrameShown = true
        preparing = false
    }

    /**
     * Releases the player rather than only pausing it. The context must be an Activity, otherwise
     * the cast throws.
     */
    fun pause() {
        if (player == null) {
            return
        }
        playing = false
        // At the end, playWhenReady is left unchanged.
        if (!isAtEnd) {
            player?.playWhenReady = false
        }
        findViewById<ImageButton>(R.id.ibPlayPause)!!
            .setImageResource(R.drawable.ic_play_start)
        findViewById<ImageView>(R.id.ivPlayState)
            .setImageResource(R.drawable.ic_pause)
        (context as Activity).window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Read before release(), which sets player to null; read afterwards it would be 0.
        savedPosition = player?.currentPosition ?: 0


        release()

        if (stateListener != null) {
            stateListener!!.onPause()
        }

    }

    /**
     * Also loads the uri into the thumbnail, which stays until the first ready state hides it.
     */
    fun setupUri(uri: Uri) {
        videoUri = uri
        ImageLoaderHolder.loader.loadUri(
            findViewById<ImageView>(R.id.ivThumb), uri
        )
    }

    /**
     * A nonzero value shows the bar and starts the timer before any player exists, and makes
     * onPlayerReady skip reading the duration and its first play().
     */
    fun setupVideoDuration(duration: Int) {
        videoDuration = duration
        updateDurationUi()
        setPosition(0)
    }

    /**
     * With no player, this only starts building one and returns; playback begins when
     * onPlayerReady calls play again.
     */
    fun play() {
        if (player == null) {
            initPlayer()
            return
        }
        // At the end, playback rewinds to 0 before starting again.
        if (isAtEnd) {
            setPosition(0)
            findViewById<ImageButton>(R.id.ibPlayPause).setImageResource(R.drawable.ic_play_pause)
            findViewById<ImageView>(R.id.ivPlayState).setImageResource(R.drawable.ic_playing)
        }
        started = true
        // playing turns true only once ready, so until then the timer does not poll and
        // togglePlayback calls play rather than pause.
        if (ready) {
            playing = true
        }
        player?.playWhenReady = true
        findViewById<ImageButton>(R.id.ibPlayPause)
            .setImageResource(R.drawable.ic_play_pause)
        findViewById<ImageView>(R.id.ivPlayState)
            .setImageResource(R.drawable.ic_playing)
        (context as Activity).window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        if (stateListener != null) {
            stateListener!!.onPlay()
        }

    }

    /**
     * Clearing ready makes the next player wait for its own STATE_READY before playing can turn
     * true. The progress timer keeps running and skips ticks while player is null.
     */
    fun release() {
        ready = false
        player?.stop()
        player?.release()
        player = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The progress timer stopped on detach goes on again once a duration is known.
        if (videoDuration != 0) startProgressTimer()
    }

    /**
     * Stops the timer; onAttachedToWindow starts it again when a duration is known.
     */
    override fun onDetachedFromWindow() {
        progressTimer?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Fits the texture inside the screen while keeping the video aspect. On a 1080x2340 screen
     * (aspect about 0.46), a 1920x1080 video (aspect about 1.78) is wider, so the texture gets
     * width 1080 and height 1080 / 1.78 = 607.
     */
    private fun updateLayoutAspect() {
        if (context == null) return
        val aspect = videoSize.x.toFloat() / videoSize.y.toFloat()
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        val deviceAspect = width.toFloat() / height.toFloat()
        val layoutParams = findViewById<TextureView>(R.id.textureView).layoutParams
        if (aspect > deviceAspect) {
            layoutParams.width = width
            layoutParams.height = (width / aspect).toInt()
        } else {
            layoutParams.width = (height * aspect).toInt()
            layoutParams.height = height
        }
        findViewById<TextureView>(R.id.textureView).layoutParams = layoutParams
    }

    /**
     * False with no player or at position 0, which keeps play from rewinding before playback has
     * started; true once the position reaches the duration.
     */
    private val isAtEnd: Boolean
        get() {
            val position = if (player != null) player!!.currentPosition else 0
            val end = if (player != null) player!!.duration else 0
            return position != 0L && position >= end
        }

    private fun updateDurationUi() {
        findViewById<SeekBar>(R.id.seekBar).max = videoDuration
        findViewById<TextView>(R.id.tvTotalTime).text =
            formatDuration(videoDuration)
        startProgressTimer()
    }

    /**
     * The old subscription is disposed first, so one timer runs at a time. The first tick comes at
     * once, then every 1000 ms, delivered on the main thread where the views and player are used.
     */
    private fun startProgressTimer() {

        progressTimer?.dispose()

        // Refreshes the seek bar and current time once per second
        progressTimer = io.reactivex.rxjava3.core.Observable.interval(
            0,
            1000,
            TimeUnit.MILLISECONDS
        ).subscribeOn(
            io.reactivex.rxjava3.schedulers.Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {


                if (player == null) {
                    return@subscribe
                }
                // Only while playing, so a seek made while paused is not overwritten by a poll.
                if (isPlaying) {

                    duration = (player?.currentPosition ?: 0).toInt()

                    findViewById<SeekBar>(R.id.seekBar)
                        .progress = duration
                    findViewById<TextView>(R.id.tvCurrentTime)
                        .text = formatDuration(duration)
                }
            }

    }

    fun setShowFullScreen(show: Boolean) {
        // INVISIBLE keeps the button's space in the layout.
        findViewById<ImageView>(R.id.ivFullScreen).visibility =
            if (show) VISIBLE else INVISIBLE
    }

    fun setOnVideoStateListener(listener: VideoStateListener) {
        stateListener = listener
    }

    private var stateListener: VideoStateListener? = null

    private var clickListener: VideoClickListener? = null

    fun setOnVideoClickListener(listener: VideoClickListener) {
        clickListener = listener
    }

    private var progressTimer: Disposable? = null

    interface VideoClickListener {
        fun onFullScreenClick()
    }

    interface VideoStateListener {
        fun onPlay()
        fun onPause()
        fun onComplete()
        fun onError()
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    /**
     * While a new player is still preparing, playing is false, so a tap calls play again, which
     * only sets playWhenReady and notifies the listener.
     */
    fun togglePlayback() {
        if (playing) pause() else play()


    }

    /**
     * Hands the one already-resolved ContentDataSource to the extractor media source on each
     * request.
     */
    private class ContentDataSourceFactory(private val contentDataSource: ContentDataSource) :
        DataSource.Factory {
        /**
         * This always returns the same source instance, which initPlayer opened once for its uri.
         */
        override fun createDataSource(): DataSource {
            return contentDataSource
        }

    }

}
