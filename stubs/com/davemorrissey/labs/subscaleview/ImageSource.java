// Stand-in for SubsamplingScaleImageView's ImageSource (com.davemorrissey.labs.subscaleview): where the image is read from.
package com.davemorrissey.labs.subscaleview;

import android.net.Uri;

public final class ImageSource {

    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    public static ImageSource uri(Uri uri) {
        return new ImageSource(uri);
    }

    Uri getUri() {
        return uri;
    }
}
