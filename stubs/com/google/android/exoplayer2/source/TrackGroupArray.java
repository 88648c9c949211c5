// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.source.TrackGroupArray): the type of Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
