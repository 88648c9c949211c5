// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.ExoPlaybackException): the error reported to Player.EventListener.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
