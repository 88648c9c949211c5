/*
 * Keeps an undo/redo history of face-beauty parameter snapshots for the photo editor, and saves
 * edited bitmaps. addStackIndex snapshots the shared FaceBeautyDataFactory.faceBeauty object onto
 * the stack after dropping any entries beyond the current index. backOffFlow and forwardFlow move
 * the index and copy the chosen snapshot back into that shared object through refreshParams. After
 * each move, refreshNavigator tells the view which directions are open, and resetStack returns to
 * the single empty snapshot. Both save methods write a bitmap on an IO thread, recycle it, and
 * then report or navigate on the main thread.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.graphics.Bitmap
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import app.log.Logger
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import shared.app.gallery.core.beauty.FaceBeautyDataFactory
import shared.app.gallery.core.beauty.FaceBeautySource
import app.gallery.constant.PathConfig
import app.album.util.BitmapSaver
import app.album.util.MediaScanner
import app.album.util.RxSchedulers
import com.calvelin.gallery.android.data.entity.FaceBeautyParams
import com.calvelin.gallery.android.mvp.view.PhotoPrettifyView
import com.dorromex.baselib.base.mvp.BasePresenter
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.util.Date
import java.util.Stack
import java.util.concurrent.atomic.AtomicInteger

class PhotoPrettifyPresenter : BasePresenter<PhotoPrettifyView>() {

    /**
     * Index 0 always holds firstParams, because truncation in addStackIndex never removes below
     * stackIndex + 1 and resetStack re-adds it.
     */
    private val stack = Stack<FaceBeautyParams>()

    /**
     * Position of the snapshot currently applied to the shared parameters, kept between 0 and
     * stackCount() - 1.
     */
    private var stackIndex = AtomicInteger(0)

    private val firstParams: FaceBeautyParams = FaceBeautyParams.create(FaceBeautySource.getEmptyFaceBeauty())

    /**
     * Set by addStackIndex and cleared only by saveBitmapToGallery; resetStack leaves it
     * unchanged.
     */
    var needSave = false

    init {
        stack.add(firstParams)
    }

    private fun refreshNavigator() {
        Logger.debug("当前栈位置:$stackIndex，栈数量：${stackCount()}")
        // Back is enabled when the index is above 0, and forward when it is below the last entry;
        // with 3 entries at index 1, both are enabled.
        ifViewAttached { view ->
            view.refreshNavigator(stackIndex.get() > 0 && stackCount() > 1, stackIndex.get() < stackCount() - 1)
        }
    }

    /**
     * Copies every field of the snapshot into the shared faceBeauty object, so that object matches
     * the selected history entry.
     */
    private fun refreshParams(faceBeautyParams: FaceBeautyParams) {
        FaceBeautyDataFactory.faceBeauty.blurIntensity = faceBeautyParams.blurIntensity
        FaceBeautyDataFactory.faceBeauty.colorIntensity = faceBeautyParams.colorIntensity
        FaceBeautyDataFactory.faceBeauty.redIntensity = faceBeautyParams.redIntensity
        FaceBeautyDataFactory.faceBeauty.sharpenIntensity = faceBeautyParams.sharpenIntensity
        FaceBeautyDataFactory.faceBeauty.eyeBrightIntensity = faceBeautyParams.eyeBrightIntensity
        FaceBeautyDataFactory.faceBeauty.toothIntensity = faceBeautyParams.toothIntensity
        FaceBeautyDataFactory.faceBeauty.removePouchIntensity = faceBeautyParams.removePouchIntensity
        FaceBeautyDataFactory.faceBeauty.removeLawPatternIntensity = faceBeautyParams.removeLawPatternIntensity
        FaceBeautyDataFactory.faceBeauty.cheekThinningIntensity = faceBeautyParams.cheekThinningIntensity
        FaceBeautyDataFactory.faceBeauty.cheekVIntensity = faceBeautyParams.cheekVIntensity
        FaceBeautyDataFactory.faceBeauty.cheekNarrowIntensity = faceBeautyParams.cheekNarrowIntensity
        FaceBeautyDataFactory.faceBeauty.cheekSmallIntensity = faceBeautyParams.cheekSmallIntensity
        FaceBeautyDataFactory.faceBeauty.cheekBonesIntensity = faceBeautyParams.cheekBonesIntensity
        FaceBeautyDataFactory.faceBeauty.lowerJawIntensity = faceBeautyParams.lowerJawIntensity
        FaceBeautyDataFactory.faceBeauty.eyeEnlargingIntensity = faceBeautyParams.eyeEnlargingIntensity
        FaceBeautyDataFactory.faceBeauty.chinIntensity = faceBeautyParams.chinIntensity
        FaceBeautyDataFactory.faceBeauty.forHeadIntensity = faceBeautyParams.forHeadIntensity
        FaceBeautyDataFactory.faceBeauty.noseIntensity = faceBeautyParams.noseIntensity
        FaceBeautyDataFactory.faceBeauty.mouthIntensity = faceBeautyParams.mouthIntensity
        FaceBeautyDataFactory.faceBeauty.canthusIntensity = faceBeautyParams.canthusIntensity
        FaceBeautyDataFactory.faceBeauty.eyeSpaceIntensity = faceBeautyParams.eyeSpaceIntensity
        FaceBeautyDataFactory.faceBeauty.eyeRotateIntensity = faceBeautyParams.eyeRotateIntensity
        FaceBeautyDataFactory.faceBeauty.longNoseIntensity = faceBeautyParams.longNoseIntensity
        FaceBeautyDataFactory.faceBeauty.philtrumIntensity = faceBeautyParams.philtrumIntensity
        FaceBeautyDataFactory.faceBeauty.smileIntensity = faceBeautyParams.smileIntensity
        FaceBeautyDataFactory.faceBeauty.eyeCircleIntensity = faceBeautyParams.eyeCircleIntensity
        FaceBeautyDataFactory.faceBeauty.filterName = faceBeautyParams.filterName
        FaceBeautyDataFactory.faceBeauty.filterIntensity = faceBeautyParams.filterIntensity
        FaceBeautyDataFactory.faceBeauty.faceShapeIntensity = faceBeautyParams.faceShapeIntensity
    }

    fun addStackIndex() {
        // 当前索引位置之后
        if (stackIndex.get() != stackCount() - 1) {
            val size = stackCount() - 1
            for (i in size downTo stackIndex.get() + 1) {
                stack.removeAt(i)
            }
        }
        // The pre-add size becomes the index of the snapshot appended below, so the index points
        // at the new last entry.
        stackIndex.set(stackCount())

        // The snapshot is read from the shared object, so callers must already have applied their
        // change to it.
        val faceBeautyParams = FaceBeautyParams.create(FaceBeautyDataFactory.faceBeauty)
        stack.add(faceBeautyParams)

        Logger.debug("当前参数：$faceBeautyParams")

        refreshNavigator()
        needSave = true
    }

    fun backOffFlow() {
        // Already at the oldest snapshot, so there is nothing to undo and the view is not
        // refreshed.
        if (stackIndex.get() <= 0) {
            return
        }
        stackIndex.decrementAndGet()
        val faceBeautyParams = stack[stackIndex.get()]
        Logger.debug("回退，当前参数：$faceBeautyParams")
        refreshParams(faceBeautyParams)
        refreshNavigator()
    }

    fun forwardFlow() {
        // Already at the newest snapshot, so there is nothing to redo.
        if (stackIndex.get() >= stackCount() - 1) {
            return
        }
        stackIndex.incrementAndGet()
        val faceBeautyParams = stack[stackIndex.get()]
        refreshParams(faceBeautyParams)
        Logger.debug("前进，当前参数：$faceBeautyParams")
        refreshNavigator()
    }

    fun getCurrentParams(): FaceBeautyParams {
        return stack[stackIndex.get()]
    }

    fun resetStack(): Unit {
        stack.apply {
            clear()
            add(firstParams)
        }
        // Also resets the shared parameters to the empty snapshot, not just the history.
        refreshParams(firstParams)
        stackIndex.set(0)

        refreshNavigator()
    }

    fun stackCount(): Int {
        return stack.size
    }

    fun saveBitmapToGallery(bitmap: Bitmap) {
        // Cleared before the write runs, so it stays false even if the save fails.
        needSave = false
        addDisposable(Observable.just(bitmap)
            .map {
                // A millisecond timestamp keeps names distinct for saves made within the same
                // second.
                val fileName = TimeUtils.date2String(Date(), "yyyyMMddHHmmssSSS") + ".jpg"
                val file = File(PathConfig.UriConstant.getSaveDir(), fileName)
                val save = BitmapSaver.save(file, it)
                if (save) {
                    // Only files that were written successfully are handed to the media scanner.
                    MediaScanner.scanFiles(file.absolutePath)
                }
                // The bitmap is recycled here on the worker thread, so callers must not use it
                // after passing it in.
                it.recycle()
                save
            }
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe({ result ->
                ifViewAttached {
                    if (result) {
                        ToastUtils.showShort("保存成功")
                    } else {
                        ToastUtils.showShort("保存失败")
                    }
                }
            }) {
                // Exceptions thrown in the map step also end here and show the failure toast.
                ifViewAttached {
                    ToastUtils.showShort("保存失败")
                }
            })
    }

    /**
     * Writes to the caller's file and, on success, opens the /photo/crop route with the file path
     * under "data"; a false result or an error produces no feedback.
     */
    fun saveTempBitmap(file: File, bitmap: Bitmap) {
        addDisposable(Observable.just(bitmap)
            .map {
                val save = BitmapSaver.save(file, it)
                it.recycle()
                save
            }
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe({
                if (it) {
                    ARouter.getInstance()
                        .build("/photo/crop")
                        .with(Bundle().apply {
                            putString("data", file.absolutePath)
                        })
                        .navigation()
                }
            }) {

            })
    }
}
