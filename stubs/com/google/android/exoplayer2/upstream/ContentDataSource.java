// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2.upstream.ContentDataSource): opens a content:// or file:// Uri through the ContentResolver.
package com.google.android.exoplayer2.upstream;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class ContentDataSource implements DataSource {

    private final ContentResolver resolver;
    private Uri uri;
    private AssetFileDescriptor descriptor;

    public ContentDataSource(Context context) {
        resolver = context.getContentResolver();
    }

    /** Returns the length in bytes, or -1 when the provider does not know it. */
    @Override
    public long open(DataSpec dataSpec) throws IOException {
        close();
        uri = dataSpec.uri;
        descriptor = resolver.openAssetFileDescriptor(uri, "r");
        if (descriptor == null) {
            throw new FileNotFoundException("Could not open file descriptor for: " + uri);
        }
        return descriptor.getLength();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (descriptor != null) {
            descriptor.close();
            descriptor = null;
        }
    }
}
