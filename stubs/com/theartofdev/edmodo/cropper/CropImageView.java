// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper.CropImageView): shows the bitmap under a crop window
// (at first the whole image) whose edges or body are dragged by touch; getCroppedImage cuts the bitmap to that window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    private final ImageView imageView;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float touchRadius;
    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private final RectF window = new RectF();
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragBody;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            // The window starts as the whole bitmap, whereas the library by default insets the
            // first window by a padding ratio on each side.
            window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /** Mirrors the image left to right; the crop window is mirrored with it. */
    public void flipImageHorizontally() {
        if (bitmap == null) {
            return;
        }
        Matrix mirror = new Matrix();
        mirror.setScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false);
        imageView.setImageBitmap(bitmap);
        window.set(bitmap.getWidth() - window.right, window.top, bitmap.getWidth() - window.left, window.bottom);
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect crop = new Rect();
        window.round(crop);
        crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, Math.max(1, crop.width()), Math.max(1, crop.height()));
    }

    private RectF windowOnScreen() {
        RectF onScreen = new RectF(window);
        imageView.getImageMatrix().mapRect(onScreen);
        onScreen.offset(imageView.getLeft() + imageView.getPaddingLeft(), imageView.getTop() + imageView.getPaddingTop());
        return onScreen;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF shown = windowOnScreen();
        canvas.drawRect(0, 0, getWidth(), shown.top, shadePaint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, shadePaint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, shadePaint);
        // Only the shade and a border are drawn; the library by default also draws corner marks
        // and, while touched, guidelines.
        canvas.drawRect(shown, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF shown = windowOnScreen();
                boolean nearX = x > shown.left - touchRadius && x < shown.right + touchRadius;
                boolean nearY = y > shown.top - touchRadius && y < shown.bottom + touchRadius;
                dragLeft = nearY && Math.abs(x - shown.left) < touchRadius;
                dragRight = nearY && Math.abs(x - shown.right) < touchRadius;
                dragTop = nearX && Math.abs(y - shown.top) < touchRadius;
                dragBottom = nearX && Math.abs(y - shown.bottom) < touchRadius;
                dragBody = !(dragLeft || dragRight || dragTop || dragBottom) && shown.contains(x, y);
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] scale = new float[9];
                imageView.getImageMatrix().getValues(scale);
                moveWindow((x - lastX) / scale[Matrix.MSCALE_X], (y - lastY) / scale[Matrix.MSCALE_Y]);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveWindow(float dx, float dy) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float min = Math.min(w, h) / 10;
        if (dragBody) {
            dx = Math.max(-window.left, Math.min(dx, w - window.right));
            dy = Math.max(-window.top, Math.min(dy, h - window.bottom));
            window.offset(dx, dy);
            return;
        }
        if (dragLeft) window.left = Math.max(0, Math.min(window.left + dx, window.right - min));
        if (dragRight) window.right = Math.min(w, Math.max(window.right + dx, window.left + min));
        if (dragTop) window.top = Math.max(0, Math.min(window.top + dy, window.bottom - min));
        if (dragBottom) window.bottom = Math.min(h, Math.max(window.bottom + dy, window.top + min));
    }
}
