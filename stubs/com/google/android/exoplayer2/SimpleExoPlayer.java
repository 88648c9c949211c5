// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.SimpleExoPlayer): plays the prepared source with the platform
// MediaPlayer and reports its states, errors, video size and first frame to the Player and Video listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleExoPlayer implements Player {

    private final Context context;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    /** Callbacks raised from inside a callback wait here, so listeners see events in order, as ExoPlayer delivers them. */
    private final ArrayDeque<Runnable> pendingEvents = new ArrayDeque<>();
    private boolean delivering;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private Surface surface;
    private android.media.AudioAttributes audioAttributes;
    private int seekMode = MediaPlayer.SEEK_CLOSEST;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long pendingSeekMs;
    private int bufferedPercentage;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /** Takes effect from the next prepare, as on the platform MediaPlayer. */
    public void setAudioAttributes(AudioAttributes attributes) {
        audioAttributes = new android.media.AudioAttributes.Builder().setContentType(attributes.contentType).build();
    }

    /** Takes effect from the next prepare, as on the platform MediaPlayer. */
    public void setAudioStreamType(int streamType) {
        audioAttributes = new android.media.AudioAttributes.Builder().setLegacyStreamType(streamType).build();
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        seekMode = seekParameters.mediaPlayerSeekMode;
    }

    /**
     * ExoPlayer notifies onRepeatModeChanged only when the mode actually changes, but this stub
     * notifies on every call. Any mode other than REPEAT_MODE_OFF simply loops the single file.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
        deliver(listener -> listener.onRepeatModeChanged(repeatMode));
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> setPlaybackState(STATE_ENDED));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        player.setOnSeekCompleteListener(mp -> deliver(Player.EventListener::onSeekProcessed));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (VideoListener listener : videoListeners) {
                // Rotation is always reported as 0 and the pixel ratio as 1 here, while ExoPlayer
                // reports the values of the video format.
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            }
            return false;
        });
        player.setLooping(repeatMode != REPEAT_MODE_OFF);
        if (audioAttributes != null) {
            player.setAudioAttributes(audioAttributes);
        }
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(context, mediaSource.getUri());
        } catch (IOException | RuntimeException e) {
            // As in ExoPlayer, a source that cannot be read is reported to the listeners later, never thrown here.
            IOException cause = e instanceof IOException ? (IOException) e : new IOException(e);
            handler.post(() -> {
                if (mediaPlayer == player) {
                    fail(cause);
                }
            });
            return;
        }
        setPlaybackState(STATE_BUFFERING);
        player.prepareAsync();
    }

    private void onPrepared() {
        prepared = true;
        if (pendingSeekMs > 0) {
            mediaPlayer.seekTo(pendingSeekMs, seekMode);
            pendingSeekMs = 0;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setPlaybackState(STATE_READY);
    }

    private void fail(IOException cause) {
        releaseMediaPlayer();
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        deliver(listener -> listener.onPlayerError(error));
        setPlaybackState(STATE_IDLE);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        int state = playbackState;
        deliver(listener -> listener.onPlayerStateChanged(playWhenReady, state));
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** A seek after the end makes the player ready again, playing on if playWhenReady is set. */
    public void seekTo(long positionMs) {
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        // Unlike ExoPlayer, this stub delivers no onPositionDiscontinuity for a seek.
        mediaPlayer.seekTo(positionMs, seekMode);
        if (playbackState == STATE_ENDED) {
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setPlaybackState(STATE_READY);
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    public long getDuration() {
        long duration = prepared ? mediaPlayer.getDuration() : -1;
        return duration < 0 ? C.TIME_UNSET : duration;
    }

    /**
     * This comes from the platform's buffering updates, so it stays 0 until the first update and
     * drops back to 0 whenever the MediaPlayer is released. ExoPlayer instead derives it from the
     * buffered position and the duration.
     */
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void stop() {
        releaseMediaPlayer();
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        videoListeners.clear();
        playbackState = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        bufferedPercentage = 0;
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        boolean play = playWhenReady;
        deliver(listener -> listener.onPlayerStateChanged(play, state));
    }

    /**
     * This stub only ever delivers onPlayerStateChanged, onRepeatModeChanged, onPlayerError and
     * onSeekProcessed. It never calls onTimelineChanged, onTracksChanged, onLoadingChanged or
     * onIsPlayingChanged, which ExoPlayer raises.
     */
    private void deliver(Consumer<Player.EventListener> event) {
        for (Player.EventListener listener : listeners) {
            pendingEvents.add(() -> event.accept(listener));
        }
        if (delivering) {
            return;
        }
        delivering = true;
        try {
            while (!pendingEvents.isEmpty()) {
                pendingEvents.poll().run();
            }
        } finally {
            delivering = false;
        }
    }
}
