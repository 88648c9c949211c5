// Stand-in for the FaceUnity UI kit (com.faceunity.ui.control.FaceBeautyControlView): the camera screen's beauty
// panel; it holds the data factory it is given and reports when its bottom part is hidden.
package com.faceunity.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.beauty.ui.factory.BeautyDataFactory;

public class FaceBeautyControlView extends FrameLayout {
    private BeautyDataFactory dataFactory;
    private OnBottomAnimatorChangeListener bottomListener;
    private boolean bottomShown = true;

    public FaceBeautyControlView(Context context) {
        super(context);
    }

    public FaceBeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceBeautyControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataFactory(BeautyDataFactory dataFactory) {
        this.dataFactory = dataFactory;
    }

    public void setOnBottomAnimatorChangeListener(OnBottomAnimatorChangeListener listener) {
        bottomListener = listener;
    }

    /** Hides the bottom part of the panel; the listener hears a show rate of 0. */
    public void hideBottomLayout() {
        if (!bottomShown) return;
        bottomShown = false;
        if (bottomListener != null) bottomListener.onBottomAnimatorChange(0f);
    }

    public interface OnBottomAnimatorChangeListener {
        void onBottomAnimatorChange(float showRate);
    }
}
