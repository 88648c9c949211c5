// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.extractor.DefaultExtractorsFactory): every format the platform MediaPlayer reads.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
