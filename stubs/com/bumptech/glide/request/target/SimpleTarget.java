// Stand-in for Glide (com.bumptech.glide.request.target.SimpleTarget): a Target that takes the resource at its original size.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class SimpleTarget<R> implements Target<R> {
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
