// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.C): the constants the project and the stand-ins use.
package com.google.android.exoplayer2;

public final class C {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** Same value as android.media.AudioAttributes.CONTENT_TYPE_MUSIC. */
    public static final int CONTENT_TYPE_MUSIC = 2;

    /** Same value as android.media.AudioManager.STREAM_MUSIC. */
    public static final int STREAM_TYPE_MUSIC = 3;

    private C() {
    }
}
