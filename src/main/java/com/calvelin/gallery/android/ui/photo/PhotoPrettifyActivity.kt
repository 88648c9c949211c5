/*
 * Hosts a photo beauty editor: it reads a Medium from the intent, resolves its file path and hands
 * it to a PhotoRenderer that draws into a GLSurfaceView, while FaceBeautyControlView and the seek
 * bar edit values held in FaceBeautyDataFactory. Each committed seek-bar change that differs from
 * the stored value calls presenter.addStackIndex, and the back and forward buttons step the
 * presenter's stack and feed its current params back into the control view. Saving takes two
 * steps: onSave or onSpecialAction only raise captureRequested, and captureOutput then captures
 * the next frame passed to onFrame. PhotoCapture's callback either writes temp.jpg in the external
 * cache or saves the bitmap to the gallery.
 */
package com.calvelin.gallery.android.ui.photo

import android.graphics.Bitmap
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.faceunity.ui.seekbar.DiscreteSeekBar
import com.faceunity.ui.widget.TouchStateImageView
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.mvp.presenter.PhotoPrettifyPresenter
import com.calvelin.gallery.android.mvp.view.PhotoPrettifyView
import com.calvelin.gallery.android.views.FaceBeautyControlView
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import shared.app.gallery.core.beauty.FaceBeautyDataFactory
import shared.app.gallery.core.beauty.FaceBeautySource
import shared.app.gallery.core.beauty.PhotoRenderer
import app.gallery.model.Medium
import app.album.format.ContentUtils
import app.album.util.DialogHelper
import app.event.AdEvent
import app.album.analytics.UserEventReporter
import shared.facekit.core.engine.FaceDetector
import shared.facekit.core.engine.FaceSdkManager
import shared.facekit.core.enums.AiType
import shared.facekit.core.graphics.PixelFormat
import shared.facekit.core.listener.PhotoRendererListener
import shared.facekit.core.media.photo.CaptureListener
import shared.facekit.core.media.photo.PhotoCapture
import shared.facekit.core.render.FrameData
import shared.facekit.core.render.FrameEvent
import shared.facekit.core.render.OutputData
import shared.facekit.ui.util.FloatUtils
import app.log.Logger
import java.io.File

@Route(path = "/photo/prettify")
class PhotoPrettifyActivity : BaseMvpActivity<PhotoPrettifyView, PhotoPrettifyPresenter>(), PhotoPrettifyView {
    /**
     * Each of these getters calls findViewById on every access, so no view is cached in a field,
     * and they only return views once the layout from getLayoutResId is in place.
     */
    private val glSurfaceView: android.opengl.GLSurfaceView get() = findViewById(R.id.glSurfaceView)
    private val faceBeautyControlView: FaceBeautyControlView get() = findViewById(R.id.faceBeautyControlView)
    private val seekBar: DiscreteSeekBar get() = findViewById(R.id.seekBar)
    private val tvProgress: android.widget.TextView get() = findViewById(R.id.tvProgress)
    private val ivCompare: TouchStateImageView get() = findViewById(R.id.ivCompare)
    private val toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
    private val ibBackoff: android.widget.Button get() = findViewById(R.id.ibBackoff)
    private val ibForward: android.widget.Button get() = findViewById(R.id.ibForward)

    val faceSdkManager = FaceSdkManager.instance()
    /**
     * Set by onSave and onSpecialAction and cleared by captureOutput when it starts a capture, so
     * one request yields one capture.
     */
    private var captureRequested = false
    /**
     * Picks the destination in onCaptured; onSpecialAction sets it together with captureRequested,
     * and it is reset before the temp file is written, so a later plain save goes to the gallery.
     */
    private var isSavingTemp = false
    private val photoCapture = PhotoCapture(object : CaptureListener {
        override fun onCaptured(bitmap: Bitmap) {
            if (isSavingTemp) {
                isSavingTemp = false
                // The same fixed name in externalCacheDir is used for every temp capture.
                val tempFile =
                    File(externalCacheDir, "temp.jpg")
                presenter.saveTempBitmap(tempFile, bitmap)
            } else {
                presenter.saveBitmapToGallery(bitmap)
            }
        }
    })


    /**
     * Holds the current skin, shape and filter selections and values; from this listener only the
     * skin toggle reaches the renderer, and selection changes are ignored here.
     */
    private val faceBeautyDataFactory = FaceBeautyDataFactory(object : FaceBeautyDataFactory.Listener {

        override fun onSelectionChanged(index: Int) {}

        override fun onSkinToggled(enabled: Boolean) {
            photoRenderer.setSkinEnabled(enabled)
        }

    })
    /**
     * Assigned only in assignViews after a non-blank path is found; if that method returns early
     * the property stays uninitialized, which is why the lifecycle methods check isInitialized.
     */
    lateinit var photoRenderer: PhotoRenderer

    override fun getLayoutResId(): Int {
        return R.layout.activity_photo_prettify
    }

    override fun assignViews() {
        UserEventReporter.reportEvent(AdEvent.PHOTO_EDIT_SHOW)
        // The source is set here and again in onModelReady.
        faceSdkManager.setSource(FaceBeautySource.current())

        // Without a Medium extra or a resolvable path the method returns before the navigator,
        // renderer and control view are set up.
        val data = intent?.getParcelableExtra<Medium>("data") ?: return
        val picPath = ContentUtils.getRealPathFromURI(context, data.uri)
        if (picPath.isNullOrBlank()) {
            return
        }
        // Undo and redo both start disabled because nothing has been edited yet; the call also
        // invalidates the options menu.
        refreshNavigator(false, false)

        photoRenderer = PhotoRenderer(
            glSurfaceView,
            picPath,
            object : PhotoRendererListener {

                // The SDK stays set up while the editor renders; onDestroy stops and releases it.
                override fun onReady() {
                }

                override fun onSizeChanged(width: Int, height: Int) {

                }

                override fun onFaceStatus() {
                    Logger.d("人脸检测状态：${FaceDetector.instance().status()}")
                }

                // The steps run in this order: load the face processor model, reapply the beauty
                // source, then commit the factory's values.
                override fun onModelReady() {
                    FaceDetector.instance().loadModel(
                        "model${File.separator}ai_face_processor_lite.bundle",
                        AiType.FUAITYPE_FACEPROCESSOR
                    )

                    faceSdkManager.setSource(FaceBeautySource.current())

                    faceBeautyDataFactory.commit()
                }

                // Every rendered frame passes through captureOutput, which does nothing unless a
                // capture was requested.
                override fun onFrame(outputData: OutputData, frameData: FrameData) {
                    captureOutput(outputData, frameData.landmarks())
                }

                override fun onEvent(frameEvent: FrameEvent) {
                }
            }
        )

        faceBeautyControlView.setDataFactory(faceBeautyDataFactory)


    }

    override fun registerEvents() {

        seekBar.setOnProgressChangeListener(object : DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar?,
                value: Int,
                fromUser: Boolean
            ) {
                // Only the label follows the bar here. Parameter values are written in onStopTrackingTouch below.
                tvProgress.text = "${seekBar?.progress}%"
            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar?) {
                super.onStopTrackingTouch(seekBar)
                seekBar?.let {
                    // Maps the bar to 0..1 whatever its range: with the centered range min is -50,
                    // so progress 20 gives (20 + 50) / 100 = 0.7; with the 0..100 range, progress
                    // 30 gives 0.3.
                    val process =
                        (seekBar.progress - seekBar.min) * 1.0 / 100
                    when (faceBeautyControlView.currentAction?.code) {
                        "SKIN" -> {
                            val currentItem =
                                faceBeautyDataFactory.skinItems()[faceBeautyDataFactory.currentSkinIndex]
                            val range =
                                faceBeautyDataFactory.attributeRanges()[currentItem.id()]
                            // Scales the fraction by the item's maximum; if the factory has no
                            // range for the id, the value becomes 0. For a max of 1.0 and a
                            // fraction of 0.7 the value is 0.7.
                            val value = process * (range?.max() ?: 0.0f)

                            // A stack step is pushed only when the value really changes, so a drag
                            // that ends on the stored value adds no undo step.
                            if (!FloatUtils.isEqual(
                                    value,
                                    faceBeautyDataFactory.currentValue(currentItem.id())
                                )
                            ) {
                                faceBeautyDataFactory.setValue(currentItem.id(), value)
                                Logger.i("更新当前参数值为：${currentItem.id()}  value:$value")
                                presenter.addStackIndex()
                            }
                        }

                        "SHAPE" -> {
                            val currentItem =
                                faceBeautyDataFactory.shapeItems()[faceBeautyDataFactory.currentShapeIndex]
                            val range =
                                faceBeautyDataFactory.attributeRanges()[currentItem.id()]
                            val value = process * (range?.max() ?: 0.0f)
                            if (!FloatUtils.isEqual(
                                    value,
                                    faceBeautyDataFactory.currentValue(currentItem.id())
                                )
                            ) {
                                faceBeautyDataFactory.setValue(currentItem.id(), value)
                                presenter.addStackIndex()
                            }
                        }

                        "FILTER" -> {
                            val filters =
                                faceBeautyDataFactory.filterItems()[faceBeautyDataFactory.currentFilterIndex]
                            // Filter intensity uses the 0..1 fraction directly, without a range,
                            // and is written both to the item and to the factory before a stack
                            // step is added.
                            if (!FloatUtils.isEqual(filters.value(), process)) {
                                filters.setValue(process)
                                faceBeautyDataFactory.setFilterValue(process)
                                presenter.addStackIndex()
                            }
                        }
                        "CLIP" -> {

                        }
                    }
                }
            }
        })

        faceBeautyControlView.setOnActionListener(object : FaceBeautyControlView.OnActionListener {

            override fun setSeekBarVisible(visible: Boolean) {
                seekBar.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                tvProgress.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }

            // With default 0.5 the bar is centered: value 0.3 and max 1.0 give progress 30 - 50 =
            // -20, which onStopTrackingTouch maps back to 0.3. Otherwise the same value gives
            // progress 30. The default is compared exactly with 0.5.
            override fun onParamsChanged(value: Double, default: Double, max: Double) {
                Logger.i("当前value值为：$value")
                if (default == 0.5) {
                    // centered range from -50 to 50
                    seekBar.min = -50
                    seekBar.max = 50
                    seekBar.progress = (value * 100 / max - 50).toInt()
                } else {
                    // drag to left 0 or right 100
                    seekBar.min = 0
                    seekBar.max = 100
                    seekBar.progress = (value * 100 / max).toInt()
                }
                tvProgress.text = "${seekBar.progress}%"
                seekBar.visibility = View.VISIBLE
                tvProgress.visibility = View.VISIBLE
            }

            // A reset in the control view counts as an edit and adds a stack step.
            override fun onSeekBarReset() {
                presenter.addStackIndex()
            }

            // Only flags the request; the capture happens on the next frame with a positive width,
            // and isSavingTemp routes its bitmap to temp.jpg.
            override fun onSpecialAction() {
                captureRequested = true
                isSavingTemp = true
            }


            override fun onSave() {
                captureRequested = true
            }
        })

        // 长按原图功能
        ivCompare.setOnTouchStateListener(object : TouchStateImageView.OnTouchStateListener {
            // Holding the compare button turns beauty off so the unedited photo shows, and lifting
            // it turns beauty back on; the alpha marks the pressed state. Returns true for every
            // event.
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.alpha = 0.7f
                        faceBeautyDataFactory.setBeautyEnabled(false)
                    }

                    MotionEvent.ACTION_UP -> {
                        view.alpha = 1.0f
                        faceBeautyDataFactory.setBeautyEnabled(true)
                    }
                }
                return true
            }
        })

        // When shouldConfirmExit shows the dialog, finishing is left to the dialog's callback.
        toolbar.setNavigationOnClickListener {
            if (!shouldConfirmExit()) {
                finish()
            }
        }

        // The presenter steps first so that getCurrentParams returns the params of the new
        // position, which the control view then shows.
        ibBackoff.setOnClickListener {
            presenter.backOffFlow()
            val params = presenter.getCurrentParams()
            faceBeautyControlView.restoreFromParams(params)
        }

        ibForward.setOnClickListener {
            presenter.forwardFlow()
            val params = presenter.getCurrentParams()
            faceBeautyControlView.restoreFromParams(params)
        }
    }


    /**
     * Invalidating the menu makes onCreateOptionsMenu run again, so the reset item appears or
     * disappears with the stack size.
     */
    override fun refreshNavigator(enableBack: Boolean, enableForward: Boolean) {
        ibBackoff.isEnabled = enableBack
        ibForward.isEnabled = enableForward
        invalidateOptionsMenu()
    }

    override fun onBackPressed() {
        if (shouldConfirmExit()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The reset item is inflated only when the stack holds more than one entry.
        if (presenter.stackCount() > 1) {
            menuInflater.inflate(R.menu.menu_photo_reset, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Clears the presenter stack and the control view together so that both agree.
        if (item.itemId == R.id.menu_reset) {
            presenter.resetStack()
            faceBeautyControlView.reset()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // The guard covers the case where assignViews returned before building the renderer.
        if (::photoRenderer.isInitialized) photoRenderer.pauseRendering()
        super.onPause()
    }

    override fun onResume() {
        if (::photoRenderer.isInitialized) photoRenderer.resumeRendering()
        super.onResume()
    }

    override fun onDestroy() {
        faceBeautyDataFactory.release()
        if (::photoRenderer.isInitialized) photoRenderer.release()
        faceSdkManager.stop()
        faceSdkManager.release()
        super.onDestroy()
    }

    private fun shouldConfirmExit(): Boolean {
        // Asks only when more than one stack entry exists and the presenter reports unsaved
        // changes; returning true tells the caller not to close, since the dialog's confirm
        // callback calls finish.
        if (presenter.stackCount() > 1 && presenter.needSave) {
            DialogHelper.showAlertDialog(this, "确定不保存就退出吗？") {
                finish()
            }
            return true
        }
        return false
    }

    // Captures the next rendered frame once a save has been requested
    private fun captureOutput(outputData: OutputData, landmarks: FloatArray) {
        // Frames with no info or a non-positive width are skipped, and the request stays pending
        // for a later frame.
        val info = outputData.info() ?: return
        if (info.width() <= 0) return

        if (captureRequested) {
            // Cleared before the capture starts so that following frames are not captured again.
            captureRequested = false
            photoCapture.capture(
                info.width(),
                landmarks,
                PixelFormat.RGBA,
                info.height(),
                info.rowBytes()
            )
        }
    }
}
