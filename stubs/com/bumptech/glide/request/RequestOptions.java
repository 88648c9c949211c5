// Stand-in for Glide (com.bumptech.glide.request.RequestOptions): the bitmap transformations a request applies.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.Arrays;
import java.util.List;

public class RequestOptions {
    private List<Transformation<Bitmap>> transformations;

    public static RequestOptions centerCropTransform() {
        return new RequestOptions().transform(new CenterCrop());
    }

    @SafeVarargs
    public final RequestOptions transform(Transformation<Bitmap>... transformations) {
        this.transformations = Arrays.asList(transformations);
        return this;
    }

    /** The transformations in the order they run, or null when none was set. */
    public List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }
}
