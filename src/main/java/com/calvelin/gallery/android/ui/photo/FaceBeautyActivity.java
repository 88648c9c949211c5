/*
 * A front-camera beauty screen that gives its caller one image path, either from a photo that is
 * taken and saved to the album or from an image picked through the "/gallery/media" route. Both
 * routes end in returnResult, which sets RESULT_OK with the path under the "data" extra and then
 * finishes. A content observer is registered in onCreate and removed in onDestroy, and each media
 * change reloads the newest image into the gallery button. Because needRefresh is static, any code
 * can set it, and the next onResume then rebinds the beauty data factory to the control view.
 */
package com.calvelin.gallery.android.ui.photo;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.faceunity.ui.activity.BaseFaceUnityActivity;
import com.faceunity.ui.control.FaceBeautyControlView;
import com.gyf.immersionbar.ImmersionBar;
import com.muniu.fnalbum.R;

import app.error.AppException;
import album.query.MediaLoader;
import app.album.util.RxSchedulers;
import app.album.format.ContentUtils;
import ad.home.ImageLoaderHolder;
import app.gallery.model.Medium;
import app.gallery.constant.PathConfig;

import shared.app.gallery.core.beauty.FaceBeautyDataFactory;
import shared.facekit.core.render.FrameData;
import shared.facekit.ui.util.BitmapUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

@Route(path = "/photo/camera")
public class FaceBeautyActivity extends BaseFaceUnityActivity {

    public FaceBeautyControlView controlView;
    public FaceBeautyDataFactory beautyController;
    public ImageView galleryButton;
    /**
     * Defaults to true and is replaced by the "needFace" intent extra only when inject runs in
     * onCreate. It gates frame forwarding in onRenderFrame and the title's visibility.
     */
    @Autowired
    public boolean needFace = true;

    /**
     * Static, so one value is shared by every instance of this screen. onResume reads it, and
     * clears it after it rebinds the control view.
     */
    public static boolean needRefresh = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera_beauty;
    }

    @Override
    public int getControlLayoutResId() {
        return R.layout.view_camera_control_beauty;
    }

    @Override
    public int getCameraFacing() {
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void initData() {
        super.initData();
        beautyController = new FaceBeautyDataFactory(controlListener);
    }

    @Override
    public void initView() {
        super.initView();
        // Throws ClassCastException if the base class's controlLayoutView is not a
        // FaceBeautyControlView, so the control layout's root view must be of that type.
        controlView = (FaceBeautyControlView) controlLayoutView;
        galleryButton = findViewById(R.id.iv_gallery);
    }

    @Override
    public void onPictureTaken(Bitmap bmp) {
        // saveBitmap runs under the IO-to-main transformer and onPathReady receives the saved
        // path. The error handler is empty, so a failed save leaves the screen open and sets no
        // result.
        Observable.just(bmp)
                .map(this::saveBitmap)
                .compose(RxSchedulers.INSTANCE.getIoToMainTransformer())
                .subscribe(this::onPathReady, (Throwable error) -> {
                });
    }

    @Override
    public void onRenderFrame(FrameData frameData, int cameraFacing) {
        // With needFace false, camera frames are never handed to the base class's frame handling.
        if (needFace) {
            super.onRenderFrame(frameData, cameraFacing);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        // Paired with unregisterMediaObserver in onDestroy; mediaObserver keeps the activity
        // referenced for as long as it stays registered.
        registerMediaObserver();
        // Fills the thumbnail once at start. After that, mediaObserver reloads it on each media
        // change.
        loadLatestImage();
        findViewById(R.id.tv_camera_title).setVisibility(needFace ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        controlView.setDataFactory(beautyController);
        controlView.setOnBottomAnimatorChangeListener(showRate -> {
        });
        galleryButton.setOnClickListener(this::onGalleryClick);
    }

    public final void returnResult(String path) {
        Intent data = new Intent();
        data.putExtra("data", path);
        // The result must be set before finish() so that the launching screen receives it in its
        // onActivityResult.
        setResult(RESULT_OK, data);
        finish();
    }

    private void onPathReady(String path) throws Throwable {
        // A null or empty path is dropped, and the activity stays open with no result set.
        if (!TextUtils.isEmpty(path)) {
            returnResult(path);
        }
    }

    private String saveBitmap(Bitmap bitmap) throws Throwable {
        return BitmapUtils.saveToAlbum(this, bitmap);
    }

    public final void pickFromGallery() {
        // The postcard asks the gallery route to work in pick mode, with the title text shown to
        // the user.
        Postcard postcard = ARouter.getInstance()
                .build("/gallery/media")
                .withBoolean("isPick", true)
                .withString("title", "请选择一张人像图");
        // completion resolves the postcard's destination class and extras. The explicit Intent
        // built below needs both of them.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(this, postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        // 1000 is the request code that onActivityResult matches before it accepts a picked image.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null && data.getData() != null) {
                    // Converts the returned content URI to a file path. When that gives an empty
                    // path, nothing is returned and the screen stays open.
                    String path = ContentUtils.getRealPathFromURI(this, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        returnResult(path);
                    }
                }
            }
        }
    }

    private void onGalleryClick(View view) {
        pickFromGallery();
    }

    /**
     * Emits the newest image and completes, or fails with an AppException that has an empty
     * message when there is none. loadLatestImage ignores that error, so the button keeps whatever
     * it showed before.
     */
    private void queryLatestImage(ObservableEmitter<Medium> emitter) throws Throwable {
        Medium media = new MediaLoader().findLatestImage(this);
        if (media != null) {
            emitter.onNext(media);
            emitter.onComplete();
        } else {
            emitter.onError(new AppException(""));
        }
    }

    private void showImage(Medium image) throws Throwable {
        ImageLoaderHolder.INSTANCE.getLoader().loadUri(galleryButton, image.getUri(), 0, 0, 0);
    }

    public final void loadLatestImage() {
        Observable.create(this::queryLatestImage)
                .compose(RxSchedulers.INSTANCE.getIoToMainTransformer())
                .subscribe(this::showImage, (Throwable error) -> {
                });
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the activity, and onChange
     * is delivered on that thread.
     */
    public ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change under the observed URI triggers a fresh query. Several changes close
            // together therefore start several loads.
            loadLatestImage();
        }
    };

    public final void registerMediaObserver() {
        // Passing true also reports changes to descendant URIs of the content URI, not just to the
        // URI itself.
        getContentResolver().registerContentObserver(PathConfig.UriConstant.getContentUri(), true, mediaObserver);
    }

    public final void unregisterMediaObserver() {
        getContentResolver().unregisterContentObserver(mediaObserver);
    }

    @Override
    public void onDestroy() {
        unregisterMediaObserver();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (needRefresh) {
            // Rebinds the same beautyController so the control view redraws from its data. The
            // flag is cleared so this happens only once per request.
            controlView.setDataFactory(beautyController);
            needRefresh = false;
        }
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, meaning one that no child view consumed, collapses
        // the control view's bottom panel first.
        controlView.hideBottomLayout();
        return super.onTouchEvent(event);
    }

    /**
     * This field initialiser runs before any lifecycle method, so controlListener is already set
     * when initData() passes it to FaceBeautyDataFactory.
     */
    public FaceBeautyDataFactory.Listener controlListener = new FaceBeautyDataFactory.Listener() {
        @Override
        public void onSkinToggled(boolean checked) {
            // renderer is a field of the base class; the toggle state is passed to it directly.
            renderer.setSkinEnabled(checked);
        }

        @Override
        public void onSelectionChanged(int type) {
            FaceBeautyActivity.this.onBeautySelected(type);
        }
    };

    @Override
    public void onRenderRelease() {
        super.onRenderRelease();
        // The data factory is released after the base class has released its rendering, so the two
        // teardowns happen in that order.
        beautyController.release();
    }
}
