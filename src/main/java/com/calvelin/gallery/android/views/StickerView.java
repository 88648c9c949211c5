/*
 * Draws one bitmap through a Matrix, clipped to a rectangle centred in the view. In edit mode it
 * also draws a border, with delete and scale handles at the mapped top-left and bottom-right
 * corners. setBitmap or setBitmapFitted must be called first: each sets the bitmap, the scale
 * limits and the starting transform. onDraw recomputes the handle rectangles from the matrix every
 * frame, and onTouchEvent hit-tests those rectangles to choose between delete, rotate-and-scale
 * from the handle, drag, and two-finger pinch. Every gesture changes only the matrix, which onDraw
 * then uses.
 */
package com.calvelin.gallery.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.MotionEventCompat;

import com.muniu.fnalbum.R;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.log.Logger;

public class StickerView extends AppCompatImageView {

    public Bitmap bitmap;
    public Rect deleteRect;
    public Rect scaleRect;
    public Paint borderPaint;
    public Bitmap deleteIcon;
    public Bitmap scaleIcon;

    /**
     * Maps bitmap pixels to view pixels. It only ever receives uniform scales, rotations and
     * translations, so it stays affine and maps the bitmap rectangle to a rectangle.
     */
    public Matrix matrix;
    public float lastX, lastY;
    public float lastAngle;
    public float lastDistance;
    /**
     * Unscaled bitmap width. The pinch code divides the on-screen handle spacing by it to estimate
     * the current scale.
     */
    public float bitmapBaseWidth;
    /**
     * Pivot for rotation and scaling, set by updateMidPoint when a rotate or pinch gesture starts.
     */
    public PointF midPoint;

    public boolean isDragging;
    public boolean isScaling;
    public boolean isRotating;

    public int deleteIconWidth, deleteIconHeight;
    public int scaleIconWidth, scaleIconHeight;

    public float minScale;
    public float maxScale;

    public OperationListener operationListener;
    public boolean inEdit;

    /**
     * Starts as the device screen size. onMeasure and onSizeChanged replace it with the view's own
     * size, and the scale limits and clip rectangle are computed from it.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Half the bitmap's unscaled diagonal in bitmap pixels, used as the reference length for the
     * rotate gesture's scale limits.
     */
    public double halfDiagonal;
    public Rect clipRect;

    /**
     * Finger spacing when the pinch began. It is not updated during the pinch, so each MOVE
     * compares against the starting spacing.
     */
    public float pinchStartDistance;

    public StickerView(Context context) {
        super(context);
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        midPoint = new PointF();
        isScaling = false;
        isRotating = false;
        matrix = new Matrix();
        inEdit = true;
        // Placeholder limits; loadIcons replaces both as soon as a bitmap is set.
        minScale = 0.5f;
        maxScale = 1.2f;
        bitmapBaseWidth = 0;
        clipRect = new Rect();
        init();
    }

    public final void init() {
        deleteRect = new Rect();
        scaleRect = new Rect();

        borderPaint = new Paint();
        borderPaint.setColor(0xFF3F93FF);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(SizeUtils.dp2px(1f));

        getResources().getDisplayMetrics();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

    }

    public void setBitmap(Bitmap bitmap, int clipWidth, int clipHeight) {
        matrix.reset();
        this.bitmap = bitmap;
        updateHalfDiagonal();
        loadIcons();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        bitmapBaseWidth = bitmapWidth;

        float scale = 1f;
        if (this.bitmap.getWidth() >= this.bitmap.getHeight()) {
            // The integer division happens before the float conversion: with screenWidth 1080 the
            // quarter is 270, so a 540-wide bitmap gets scale 0.5 and a 200-wide one keeps 1.
            float viewQuarter = screenWidth / 4;
            if (!(this.bitmap.getWidth() < viewQuarter)) {
                scale = viewQuarter * 1.0f / this.bitmap.getWidth();
            }
        } else {
            float viewQuarter = screenHeight / 4;
            if (!(this.bitmap.getHeight() < viewQuarter)) {
                scale = viewQuarter * 1.0f / this.bitmap.getHeight();
            }
        }
        Logger.error("当前缩放比例：" + scale + "  图片宽高：" + this.bitmap.getWidth() + "/" + this.bitmap.getHeight() + "  screenSize:" + screenWidth + " / " + screenHeight);
        // Scales about the bitmap centre, then moves that centre to the view centre. Before
        // layout, getWidth and getHeight are 0, so the centre lands at the view origin.
        matrix.postScale(scale, scale, bitmapWidth / 2, bitmapHeight / 2);
        matrix.postTranslate(getWidth() / 2 - bitmapWidth / 2, getHeight() / 2 - bitmapHeight / 2);

        // Centres the clip in the view: for a 1080x1920 view and a 1000x1000 clip, left is 40 and
        // top is 460, giving (40, 460, 1040, 1460). A clip larger than the view gives a negative
        // left or top.
        int left = (screenWidth - clipWidth) / 2;
        int top = (screenHeight - clipHeight) / 2;
        clipRect.set(left, top, screenWidth - left, screenHeight - top);

        invalidate();
    }

    public void setBitmapFitted(Bitmap bitmap, int clipWidth, int clipHeight) {
        matrix.reset();
        this.bitmap = bitmap;
        updateHalfDiagonal();
        // loadIcons also sets minScale and maxScale. The branch below runs afterwards and
        // overwrites them with limits relative to the clip size.
        loadIcons();

        if (bitmap.getWidth() >= bitmap.getHeight()) {
            if (bitmap.getWidth() < clipWidth) {
                minScale = 1f;
                maxScale = 2 * clipWidth * 1.0f / bitmap.getWidth();
            } else {
                // For a 2000x1000 bitmap with clipWidth 1000, the limits become minScale 0.5 and
                // maxScale 4. A 500-wide bitmap gets minScale 1 and maxScale 4.
                minScale = clipWidth * 1.0f / this.bitmap.getWidth();
                maxScale = 2 * bitmap.getWidth() * 1.0f / clipWidth;
            }
        } else {
            if (bitmap.getHeight() < clipHeight) {
                minScale = 1f;
                maxScale = 2 * clipHeight * 1.0f / bitmap.getHeight();
            } else {
                minScale = clipHeight * 1.0f / this.bitmap.getHeight();
                maxScale = 2 * bitmap.getHeight() * 1.0f / clipHeight;
            }
        }

        int bitmapWidth = this.bitmap.getWidth();
        int bitmapHeight = this.bitmap.getHeight();
        bitmapBaseWidth = bitmapWidth;

        // Fits the longer side to the clip; a square bitmap takes the height branch. A 2000x1000
        // bitmap with a 1000 clip width gets scale 0.5.
        float scale = bitmapWidth > bitmapHeight ? (clipWidth * 1.0f / bitmapBaseWidth) : clipHeight * 1.0f / bitmapHeight;
        matrix.postScale(scale, scale, bitmapWidth / 2, bitmapHeight / 2);
        matrix.postTranslate(getWidth() / 2 - bitmapWidth / 2, getHeight() / 2 - bitmapHeight / 2);

        int left = (screenWidth - clipWidth) / 2;
        int top = (screenHeight - clipHeight) / 2;
        clipRect.set(left, top, screenWidth - left, screenHeight - top);

        invalidate();
    }

    public final void updateHalfDiagonal() {
        halfDiagonal = Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2.0;
    }

    public final void loadIcons() {
        if (this.bitmap.getWidth() >= this.bitmap.getHeight()) {
            // With screenWidth 1080, viewSixth is 180. A 360-wide landscape bitmap then gets
            // minScale 0.5 and maxScale 1080/360 = 3.
            float viewSixth = screenWidth / 6;
            if (this.bitmap.getWidth() < viewSixth) {
                minScale = 1f;
            } else {
                minScale = viewSixth * 1.0f / this.bitmap.getWidth();
            }

            if (this.bitmap.getWidth() > screenWidth) {
                maxScale = 1f;
            } else {
                maxScale = screenWidth * 1.0f / this.bitmap.getWidth();
            }
        } else {
            // The portrait branch also measures against screenWidth, for both the sixth and the
            // upper limit.
            float viewSixth = screenWidth / 6;
            if (this.bitmap.getHeight() < viewSixth) {
                minScale = 1f;
            } else {
                minScale = viewSixth * 1.0f / this.bitmap.getHeight();
            }

            if (this.bitmap.getHeight() > screenWidth) {
                maxScale = 1f;
            } else {
                maxScale = screenWidth * 1.0f / this.bitmap.getHeight();
            }
        }
        Logger.error("最小缩放比例：" + minScale + "  最大缩放比例：" + maxScale + "  图片宽高：" + this.bitmap.getWidth() + "/" + this.bitmap.getHeight() + "  screenSize:" + screenWidth + " / " + screenHeight);

        // Both icons are decoded again on every call, and each is drawn at 70% of its decoded
        // size.
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_fangda);

        deleteIconWidth = (int) (0.7f * deleteIcon.getWidth());
        deleteIconHeight = (int) (0.7f * deleteIcon.getHeight());
        scaleIconWidth = (int) (0.7f * scaleIcon.getWidth());
        scaleIconHeight = (int) (0.7f * scaleIcon.getHeight());
    }

    public final boolean isInsideImage(MotionEvent event) {
        if (bitmap == null) return false;

        float[] values = new float[9];
        matrix.getValues(values);

        // Each corner is the affine part of the matrix (entries 0 to 5) applied to a bitmap
        // corner. The corners are listed clockwise so that neighbouring array entries form the
        // quad's edges.
        float topLeftX = values[0] * 0 + values[1] * 0 + values[2];
        float topLeftY = values[3] * 0 + values[4] * 0 + values[5];

        float topRightX = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
        float topRightY = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];

        float bottomLeftX = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
        float bottomLeftY = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];

        float bottomRightX = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
        float bottomRightY = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];

        float[] x = new float[]{topLeftX, topRightX, bottomRightX, bottomLeftX};
        float[] y = new float[]{topLeftY, topRightY, bottomRightY, bottomLeftY};
        return isPointInQuad(x, y, event.getX(0), event.getY(0));
    }

    public final boolean isInRect(MotionEvent event, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        int top = rect.top;
        int bottom = rect.bottom;
        // Inclusive on all four edges, and only the first pointer is tested. Before the first
        // onDraw the rect is empty at the origin.
        if (event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom) {
            return true;
        }
        return false;
    }

    public final boolean isNearScaleIcon(MotionEvent event) {
        // Enlarges the scale handle's hit area by 20 pixels on each side, so a touch just outside
        // the drawn icon still starts rotation.
        int left = scaleRect.left - 20;
        int top = scaleRect.top - 20;
        int right = scaleRect.right + 20;
        int bottom = scaleRect.bottom + 20;

        if (event.getX(0) >= left && event.getX(0) <= right && event.getY(0) >= top && event.getY(0) <= bottom) {
            return true;
        }
        return false;
    }

    public final void updateMidPoint(MotionEvent event) {
        float[] values = new float[9];
        matrix.getValues(values);
        float topLeftX = values[0] * 0 + values[1] * 0 + values[2];
        float topLeftY = values[3] * 0 + values[4] * 0 + values[5];
        // Takes the point halfway between the image's mapped top-left corner and the first
        // pointer. With the corner at (100,200) and the touch at (500,600), the point is
        // (300,400). In a pinch this uses the first finger, not the middle of both fingers.
        float centerX = topLeftX + event.getX(0);
        float centerY = topLeftY + event.getY(0);
        midPoint.set(centerX / 2, centerY / 2);
    }

    public final boolean isPointInQuad(float[] x, float[] y, float tx, float ty) {
        // Sums the areas of the four triangles that the point forms with each edge, using Heron's
        // formula. The sum equals the quad area only when the point lies inside. For a 100x100
        // square with the point at its centre, each triangle is 2500 and the sum is 10000. A point
        // outside makes the sum larger.
        double distanceAB = Math.hypot(x[0] - x[1], y[0] - y[1]);
        double distanceBC = Math.hypot(x[1] - x[2], y[1] - y[2]);
        double distanceCD = Math.hypot(x[3] - x[2], y[3] - y[2]);
        double distanceDA = Math.hypot(x[0] - x[3], y[0] - y[3]);

        double distancePA = Math.hypot(tx - x[0], ty - y[0]);
        double distancePB = Math.hypot(tx - x[1], ty - y[1]);
        double distancePC = Math.hypot(tx - x[2], ty - y[2]);
        double distancePD = Math.hypot(tx - x[3], ty - y[3]);

        double halfABP = (distanceAB + distancePA + distancePB) / 2;
        double halfBCP = (distanceBC + distancePB + distancePC) / 2;
        double halfCDP = (distanceCD + distancePC + distancePD) / 2;
        double halfDAP = (distanceDA + distancePD + distancePA) / 2;

        double s = Math.sqrt((halfABP - distanceAB) * halfABP * (halfABP - distancePA) * (halfABP - distancePB))
                + Math.sqrt((halfBCP - distanceBC) * halfBCP * (halfBCP - distancePB) * (halfBCP - distancePC))
                + Math.sqrt((halfCDP - distanceCD) * halfCDP * (halfCDP - distancePC) * (halfCDP - distancePD))
                + Math.sqrt((halfDAP - distanceDA) * halfDAP * (halfDAP - distancePD) * (halfDAP - distancePA));

        // AB times BC is the quad's area only because the mapped bitmap stays a rectangle. The
        // tolerance is half a square pixel.
        double S = distanceAB * distanceBC;
        boolean result = Math.abs(S - s) < 0.5;
        return result;
    }

    public final float distanceToCenter(MotionEvent event) {
        float x = event.getX(0) - midPoint.x;
        float y = event.getY(0) - midPoint.y;
        return (float) Math.hypot(x, y);
    }

    /**
     * Angle of the touch position relative to the image's top-left corner.
     *
     * @param event the motion event
     * @return the angle
     */
    public final float getAngle(MotionEvent event) {
        // Here deltaX holds the vertical difference and deltaY the horizontal one, so atan2
        // receives (y, x). A touch straight right of the corner gives 0 degrees and one straight
        // below gives 90, because view y grows downward.
        float[] values = new float[9];
        matrix.getValues(values);
        float topLeftX = values[0] * 0 + values[1] * 0 + values[2];
        float topLeftY = values[3] * 0 + values[4] * 0 + values[5];
        double deltaX = event.getY(0) - topLeftY;
        double deltaY = event.getX(0) - topLeftX;
        double radians = Math.atan2(deltaX, deltaY);
        return (float) Math.toDegrees(radians);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }


    /**
     * 获得两点之间的距离
     */
    public final float getPinchDistance(MotionEvent event) {
        // Returns 0 unless exactly two pointers are down; the pinch code treats 0 as no change.
        float x = 0;
        float y = 0;
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * onDelete fires on a DOWN inside the delete handle while in edit mode. The view itself
     * neither clears its bitmap nor removes itself.
     */
    public interface OperationListener {
        void onDelete();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            float[] values = new float[9];
            matrix.getValues(values);

            float topLeftX = values[0] * 0 + values[1] * 0 + values[2];
            float topLeftY = values[3] * 0 + values[4] * 0 + values[5];

            float topRightX = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
            float topRightY = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];

            float bottomLeftX = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
            float bottomLeftY = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];

            float bottomRightX = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
            float bottomRightY = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];

            canvas.save();
            // Only the bitmap is clipped. The border and handles are drawn after restore, so they
            // stay visible outside clipRect.
            canvas.clipRect(clipRect);
            canvas.drawBitmap(bitmap, matrix, null);
            canvas.restore();

            canvas.save();
            // The handle rectangles are rebuilt every frame around the mapped corners, and
            // onTouchEvent hit-tests against the positions from the last draw.
            deleteRect.left = (int) (topLeftX - deleteIconWidth / 2);
            deleteRect.right = (int) (topLeftX + deleteIconWidth / 2);
            deleteRect.top = (int) (topLeftY - deleteIconHeight / 2);
            deleteRect.bottom = (int) (topLeftY + deleteIconHeight / 2);

            scaleRect.left = (int) (bottomRightX - scaleIconWidth / 2);
            scaleRect.right = (int) (bottomRightX + scaleIconWidth / 2);
            scaleRect.top = (int) (bottomRightY - scaleIconHeight / 2);
            scaleRect.bottom = (int) (bottomRightY + scaleIconHeight / 2);

            if (inEdit) {
                canvas.drawLine(topLeftX, topLeftY, topRightX, topRightY, borderPaint);
                canvas.drawLine(topRightX, topRightY, bottomRightX, bottomRightY, borderPaint);
                canvas.drawLine(bottomLeftX, bottomLeftY, bottomRightX, bottomRightY, borderPaint);
                canvas.drawLine(bottomLeftX, bottomLeftY, topLeftX, topLeftY, borderPaint);

                canvas.drawBitmap(deleteIcon, null, deleteRect, null);
                canvas.drawBitmap(scaleIcon, null, scaleRect, null);
            }

            canvas.restore();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measure spec of 0 carries UNSPECIFIED mode with size 0, so that pass does not
        // overwrite the stored size.
        if (widthMeasureSpec != 0 && heightMeasureSpec != 0) {
            screenWidth = getMeasuredWidth();
            screenHeight = getMeasuredHeight();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event); //获得触摸动作

        if (bitmap == null) return false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Order matters: the delete handle wins over the scale handle, which wins over the
                // body. The handles only act in edit mode, where they are drawn. Returning false on
                // DOWN outside the image means the rest of that gesture never reaches this view.
                if (inEdit && isInRect(event, deleteRect)) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (inEdit && isNearScaleIcon(event)) {
                    isRotating = true;
                    lastAngle = getAngle(event);
                    updateMidPoint(event);
                    lastDistance = distanceToCenter(event);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    if (!isInsideImage(event)) return false;
                    setInEdit(true);
                    isDragging = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    // Lets the parent intercept again and clears every gesture flag, so the next
                    // gesture starts from DOWN.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                isRotating = false;
                isDragging = false;
                isScaling = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                //多指按下时记录两指间的距离
                float pinchDistance = getPinchDistance(event);
                // A second finger 20 pixels or less from the first does not start a pinch. In both
                // cases drag and rotate end and do not resume when a finger lifts.
                if (pinchDistance > 20f) {
                    pinchStartDistance = getPinchDistance(event);
                    isScaling = true;
                    updateMidPoint(event);
                } else {
                    isScaling = false;
                }
                isDragging = false;
                isRotating = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isScaling) {
                    float scale = 1;
                    float pinchDistance = getPinchDistance(event);
                    // The count is 0 when more or fewer than two pointers are down, for example
                    // with three fingers, so scale stays 1.
                    if (pinchDistance == 0 || pinchDistance < 20) {
                        scale = 1;
                    } else {
                        // Damped and compounding: a start spacing of 200 and a current spacing of
                        // 400 give 1.09, applied again on every MOVE while the fingers stay apart.
                        scale = 0.09f * (pinchDistance / pinchStartDistance - 1f) + 1;
                    }
                    // The horizontal gap between the two handles' left edges stands in for the
                    // current on-screen width. Dividing it by the unscaled width estimates the
                    // current scale, and that estimate is compared against minScale and maxScale.
                    float distance = Math.abs(deleteRect.left - scaleRect.left);
                    float factor = distance * scale / bitmapBaseWidth;
                    // Growth is refused at or above maxScale and shrinking at or below minScale. A
                    // pinch in the opposite direction still works at either limit.
                    if (!((factor <= minScale && scale < 1) || (factor >= maxScale && scale > 1))) {
                        lastDistance = distanceToCenter(event);
                    } else {
                        scale = 1;
                    }
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    invalidate();
                    return true;
                }

                if (isRotating) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    float newAngle = getAngle(event);
                    // Rotates by twice the change in the angle measured from the top-left corner,
                    // pivoting on the midpoint fixed at DOWN.
                    matrix.postRotate((newAngle - lastAngle) * 2, midPoint.x, midPoint.y);
                    lastAngle = getAngle(event);

                    float scale = 1;
                    // The ratio of the finger's current to previous distance from the pivot
                    // becomes this step's scale factor.
                    float factor = distanceToCenter(event) / lastDistance;
                    // Touching the bottom-right corner, distance to the midpoint is about half the
                    // on-screen diagonal. For a 300x400 bitmap (halfDiagonal 250), a distance of
                    // 500 means roughly scale 2. At a limit, if the finger has left the handle
                    // area, rotation stops for the rest of the gesture.
                    if ((distanceToCenter(event) / halfDiagonal <= minScale && factor < 1) || (distanceToCenter(event) / halfDiagonal >= maxScale && factor > 1)) {
                        if (!isNearScaleIcon(event)) isRotating = false;
                    } else {
                        scale = factor;
                        lastDistance = distanceToCenter(event);
                    }
                    matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    invalidate();
                    return true;
                }
                if (isDragging) {
                    float newX = event.getX(0);
                    float newY = event.getY(0);
                    // Translates by the first pointer's movement since the previous event, which
                    // keeps the drag relative to where it started.
                    matrix.postTranslate(newX - lastX, newY - lastY);
                    lastX = newX;
                    lastY = newY;
                    invalidate();
                }
                break;
            }


        }
        // Every event other than the early-outs is consumed, including ones where no flag is set.
        return true;
    }

}
