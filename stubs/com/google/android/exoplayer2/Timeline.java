// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.Timeline): the type of Player.EventListener.onTimelineChanged.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
