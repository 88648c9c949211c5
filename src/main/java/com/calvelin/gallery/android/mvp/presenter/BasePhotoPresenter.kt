/*
 * Shared base for presenters whose views show media: it deletes media files and loads an album's
 * media, either grouped by date or as a flat list. File and query work runs on the IO scheduler,
 * and results reach the view on the main thread through ifViewAttached. loadMedias keeps the last
 * delivered list in media for subclasses. deleteMedias updates SelectionManager only when every
 * file was removed, and after each completed run it asks MediaScanner to rescan the touched paths.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.app.Activity
import album.query.MediaLoader
import app.album.util.MediaScanner
import app.album.util.RxSchedulers
import com.calvelin.gallery.android.data.SelectionManager
import app.gallery.model.Medium
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.blankj.utilcode.util.FileUtils
import app.log.Logger
import com.calvelin.gallery.android.data.entity.MediaReqEntity
import com.calvelin.gallery.android.mvp.view.BasePhotoView
import com.dorromex.baselib.base.mvp.BasePresenter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File
import java.util.UUID

/**
 * 媒体 Presenter
 */
abstract class BasePhotoPresenter<V : BasePhotoView> : BasePresenter<V>() {
    /**
     * Holds the list most recently passed to setupPhotos; the albumId 0 shortcut in loadMedias
     * leaves it unchanged.
     */
    var media: List<MultiItemEntity> = ArrayList()

    /**
     * An empty call returns before the progress dialog is shown.
     */
    fun deleteMedias(vararg v: Medium) {
        if (v.isEmpty()) return
        // Collects the path of every medium that was attempted, deleted or not, for the later
        // media scan; being a set, a duplicate path is scanned only once.
        val paths = HashSet<String>()
        ifViewAttached {
            it.showProgressDialog()
        }
        Observable.just(v)
            .map {
                var result = true
                v.forEach {
                    val mediumFile = File(it.path)
                    // Each file is first renamed to a random UUID in its own folder, and that
                    // renamed file is then deleted; for example, a.jpg in a folder becomes a
                    // UUID-named file in the same folder before it is removed.
                    val newName = UUID.randomUUID().toString()
                    val renameResult = FileUtils.rename(mediumFile, newName)
                    val delResult = FileUtils.delete(File(mediumFile.parentFile, newName))
                    Logger.debug("文件${mediumFile.absolutePath}重命名结果：$renameResult，删除结果：$delResult")
                    // A file still under its old name, or a renamed one left behind, fails the
                    // whole call; the remaining media are still processed.
                    if (mediumFile.exists() || !delResult) result = false
                    paths += it.path
                }
                return@map result
            }
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe {
                delSuccess ->
                ifViewAttached {
                    it.hideProgressDialog()
                    if (delSuccess) {
                        it.showDelSuccess()
                    } else {
                        it.showDelFailed()
                    }
                }
                // Only a fully successful run removes the media from SelectionManager; after a
                // partial failure, all of them stay selected, including the ones already gone.
                if (delSuccess) {
                    SelectionManager.removeMedia(v.toList())
                }
                Logger.debug("删除成功，通知媒体更新")
                // The scan runs whether or not the deletion succeeded, so the system media index
                // matches the files as they now are on disk.
                MediaScanner.scanFiles(*paths.toTypedArray())
            }
    }

    /**
     * 加载相片
     */
    fun loadMedias(
        activity: Activity,
        albumId: Long,
        asGroup: Boolean = true,
        onlyImage: Boolean = false,
        onlyVideo: Boolean = false
    ) {
        // For albumId 0, the view receives an empty list with no loading view and no query.
        if (albumId == 0L) {
            ifViewAttached {
                it.setupPhotos(mutableListOf())
            }
            return
        }
        ifViewAttached{
            view ->
            view.showLoadingView()
        }
        addDisposable(
            Observable.create(
                ObservableOnSubscribe<List<MultiItemEntity>> {
                    emitter ->
                    val query = MediaLoader()
                    // asGroup, which defaults to true, chooses between a date-grouped list and a
                    // flat list; both queries get the same MediaReqEntity carrying the image-only
                    // and video-only filters.
                    val listMedia: List<MultiItemEntity> = if (asGroup) {
                        query.groupMediaByDate(activity, MediaReqEntity(albumId, onlyImage, onlyVideo))
                    } else {
                        query.queryMedia(activity, MediaReqEntity(albumId, onlyImage, onlyVideo))
                    }
                    emitter.onNext(listMedia)
                    emitter.onComplete()
                }
            ).compose(RxSchedulers.getIoToMainTransformer())
                .subscribe {
                   list ->
                    ifViewAttached { it ->
                        media = list
                        it.setupPhotos(list)
                    }
                }
        )
    }
}
