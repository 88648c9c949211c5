// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.trackselection.TrackSelectionArray): the type of Player.EventListener.onTracksChanged.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
