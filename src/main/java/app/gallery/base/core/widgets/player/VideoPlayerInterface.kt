/*
 * A controller drives playback through six commands and reads position, length, buffering and
 * screen mode through twelve queries. Every member is abstract, so each implementing player
 * supplies all eighteen.
 */
package app.gallery.base.core.widgets.player

/**
 * What a video player controller may ask of its player.
 */
interface VideoPlayerInterface {
    fun start()
    fun pause()
    fun restart()
    fun seekTo(durationMs: Long)
    fun enterFullScreen()
    fun exitFullScreen()
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun getBufferPercentage(): Int
    fun isIdle(): Boolean
    fun isBufferingPlaying(): Boolean
    fun isBufferingPaused(): Boolean
    fun isPlaying(): Boolean
    fun isPaused(): Boolean
    fun isFullScreen(): Boolean
    fun isNormalScreen(): Boolean
    fun isPreparing(): Boolean
    fun isCompleted(): Boolean
}
