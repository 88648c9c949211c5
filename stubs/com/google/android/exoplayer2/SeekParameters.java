// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.SeekParameters): how a seek snaps to key frames, as a platform MediaPlayer seek mode.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

public final class SeekParameters {

    public static final SeekParameters NEXT_SYNC = new SeekParameters(MediaPlayer.SEEK_NEXT_SYNC);

    final int mediaPlayerSeekMode;

    private SeekParameters(int mediaPlayerSeekMode) {
        this.mediaPlayerSeekMode = mediaPlayerSeekMode;
    }
}
