// Stand-in for SubsamplingScaleImageView (com.davemorrissey.labs.subscaleview): an ImageView that decodes the source,
// sampled down to at most 2048 px a side, turns it by the set orientation and shows it fitted to the view.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The library tiles the image in the background and allows zoom and pan; this stub shows one
 * fitted bitmap.
 */
public class SubsamplingScaleImageView extends ImageView {

    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;

    private static final int MAX_SIDE = 2048;

    private float maxScale = 2f;
    private int orientation = ORIENTATION_0;
    private Bitmap decoded;
    private Bitmap shown;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * With no zoom in this stub, the value is only stored.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * Here any value is used as rotation degrees; the library throws IllegalArgumentException for
     * values that are not one of its orientation constants.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        show();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Decodes on the calling thread, unlike the library, which loads the image in the background.
     */
    public void setImage(ImageSource source) {
        recycle();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContext().getContentResolver().openInputStream(source.getUri())) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            Log.w("SubsamplingScaleImageView", "cannot decode " + source.getUri(), e);
        }
        show();
    }

    private void show() {
        if (decoded == null) {
            return;
        }
        Bitmap turned = decoded;
        if (orientation != ORIENTATION_0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            turned = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        }
        setImageBitmap(turned);
        if (shown != null && shown != decoded && shown != turned) {
            shown.recycle();
        }
        shown = turned;
    }

    public void recycle() {
        setImageDrawable(null);
        if (shown != null && shown != decoded) {
            shown.recycle();
        }
        if (decoded != null) {
            decoded.recycle();
        }
        shown = null;
        decoded = null;
    }
}
