// Stand-in for Glide (com.bumptech.glide.load.resource.bitmap.CenterCrop): scales the bitmap to cover the target and crops the middle.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.Transformation;

public class CenterCrop implements Transformation<Bitmap> {
    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        if (source.getWidth() == outWidth && source.getHeight() == outHeight) return source;
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((outWidth - source.getWidth() * scale) / 2f, (outHeight - source.getHeight() * scale) / 2f);
        // Always ARGB_8888, where Glide takes the source bitmap's config.
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
