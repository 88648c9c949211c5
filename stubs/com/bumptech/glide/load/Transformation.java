// Stand-in for Glide (com.bumptech.glide.load.Transformation): turns a decoded resource into the one shown.
package com.bumptech.glide.load;

public interface Transformation<T> {
    /** outWidth and outHeight are the target's size in pixels. */
    T transform(T resource, int outWidth, int outHeight);
}
