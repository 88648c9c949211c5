// Stand-in for the FaceUnity UI kit (com.faceunity.ui.activity.BaseFaceUnityActivity): a beauty camera screen. It
// lays out the screen and its control panel and calls the hooks in order; no camera is opened under the host, so
// no frame and no picture arrive.
package com.faceunity.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import shared.facekit.core.render.CameraRenderer;
import shared.facekit.core.render.FrameData;

public abstract class BaseFaceUnityActivity extends Activity {
    /** The control panel inflated from getControlLayoutResId(). */
    protected View controlLayoutView;
    protected final CameraRenderer renderer = new CameraRenderer();

    public abstract int getLayoutResId();

    public abstract int getControlLayoutResId();

    /** Which camera the screen opens, as Camera.CameraInfo facing. */
    public int getCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initData();
        initView();
        bindListener();
    }

    public void initData() {
    }

    /** Puts the control panel at the bottom of the screen. */
    public void initView() {
        ViewGroup content = findViewById(android.R.id.content);
        controlLayoutView = getLayoutInflater().inflate(getControlLayoutResId(), content, false);
        content.addView(controlLayoutView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void bindListener() {
    }

    /** Called for each camera frame before it is rendered. */
    public void onRenderFrame(FrameData frameData, int cameraFacing) {
    }

    /** Called with the picture taken by the shutter. */
    public void onPictureTaken(Bitmap bitmap) {
    }

    /** Called when the beauty item selected in the panel changes. */
    public void onBeautySelected(int index) {
    }

    public void onRenderRelease() {
        renderer.release();
    }

    @Override
    protected void onDestroy() {
        onRenderRelease();
        super.onDestroy();
    }
}
