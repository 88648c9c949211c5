// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.source.MediaSource): what SimpleExoPlayer.prepare plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /** Stand-in only: the media the platform MediaPlayer behind SimpleExoPlayer reads. */
    Uri getUri();
}
