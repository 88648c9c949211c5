// Stand-in for Glide (com.bumptech.glide.RequestManager): makes request builders for a Context.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.request.RequestOptions;

/**
 * Ties no request to a lifecycle, whereas Glide pauses and clears an Activity's or Fragment's
 * requests as it stops and is destroyed.
 */
public class RequestManager {
    private final Context context;
    private RequestOptions defaultOptions;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        defaultOptions = options;
        return this;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class).apply(defaultOptions);
    }

    public RequestBuilder<Drawable> load(String model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(Uri model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return asDrawable().load(resourceId);
    }

    private RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(context, Drawable.class).apply(defaultOptions);
    }
}
