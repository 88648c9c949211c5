// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.PlaybackParameters): the type of Player.EventListener.onPlaybackParametersChanged.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
