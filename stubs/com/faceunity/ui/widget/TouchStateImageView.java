// Stand-in for the FaceUnity UI kit (com.faceunity.ui.widget.TouchStateImageView): an image view that hands its
// touches to an OnTouchStateListener.
package com.faceunity.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchStateImageView extends ImageView {
    private OnTouchStateListener listener;

    public TouchStateImageView(Context context) {
        super(context);
    }

    public TouchStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchStateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchStateListener(OnTouchStateListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && listener.onTouch(this, event)) return true;
        return super.onTouchEvent(event);
    }

    public interface OnTouchStateListener {
        boolean onTouch(View view, MotionEvent event);
    }
}
