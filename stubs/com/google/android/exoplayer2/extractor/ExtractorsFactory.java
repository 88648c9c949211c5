// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.extractor.ExtractorsFactory): the container formats a source can read.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
