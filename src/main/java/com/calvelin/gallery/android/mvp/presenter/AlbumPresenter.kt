/*
 * Loads the album folder list and creates new custom album folders for an AlbumView. Query and
 * file work runs on an IO thread, and results come back on the main thread through RxSchedulers.
 * Each subscription is registered with addDisposable, and view callbacks go through
 * ifViewAttached, so a result that arrives after the view detaches is dropped.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.app.Activity
import app.album.util.RxSchedulers
import app.gallery.constant.PathConfig
import app.gallery.model.Album
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.blankj.utilcode.util.FileUtils
import album.query.AlbumLoader
import com.blankj.utilcode.util.ToastUtils
import com.calvelin.gallery.android.mvp.view.AlbumView
import com.dorromex.baselib.base.mvp.BasePresenter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File

/**
 * 相册 Presenter
 * 相册页以文件夹的形式区分相册
 */
class AlbumPresenter : BasePresenter<AlbumView>() {

    fun loadAlbums(activity: Activity) {
        ifViewAttached{
           view ->
           view.showLoadingView()
        }
        // AlbumLoader runs inside create, so the query happens on the IO scheduler chosen by the
        // transformer rather than on the caller's thread; it emits one list, then completes.
        addDisposable(
            Observable.create(ObservableOnSubscribe<List<MultiItemEntity>> {
               emitter ->
                val listMediaModel = AlbumLoader().loadAlbums(activity)
                emitter.onNext(listMediaModel)
                emitter.onComplete()
            })
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe({
                  it ->
                    ifViewAttached { view ->
                        view.setupAlbums(it)
                    }
                },{
                        // Any error is turned into an empty list so the view still leaves the
                        // loading state that was started above.
                        err ->
                    ifViewAttached { view ->
                        view.setupAlbums(ArrayList())
                    }
                })
        )

    }

    /**
     * 判断文件夹是否存在
     * @return 如果文件夹已存在，则返回 true
     */
    fun checkAlbumExist(albumName: String): Boolean {
        // Looks only for an entry with exactly this name directly under PathConfig.albumDir(); it
        // does not check whether that entry is a directory.
        return FileUtils.isFileExists(File(PathConfig.albumDir(), albumName))
    }

    /**
     * 创建文件夹
     */
    fun addAlbum(albumName: String) {
        addDisposable(
            Observable.just(albumName)
                .map<Album> {
                    // The parent album directory is created when it does not exist yet, so the
                    // first custom album can still be made under it.
                    val albumPath = PathConfig.albumDir()
                    albumPath.run {
                        if (!exists()) {
                            mkdirs()
                        }
                    }
                    val albumFile = File(albumPath, albumName)
                    albumFile.run {
                        // A thrown exception here goes to the error callback below, which shows
                        // its message as a toast; addAlbumSuccess is not called in that case.
                        if (exists()) {
                            throw Exception("文件夹已存在")
                        }
                        if (!mkdirs()) {
                            throw Exception("新建文件夹失败")
                        }
                    }
                    // The returned Album carries the absolute folder path and isCustom = true, and
                    // it is passed to addAlbumSuccess on the main thread.
                    return@map Album(
                        displayName = albumName,
                        folderPath = albumFile.absolutePath,
                        isCustom = true
                    )
                }
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe({
                    ifViewAttached {
                        view ->
                        it?.let { view.addAlbumSuccess(it) }
                    }
                },{
                    ToastUtils.showShort(it.message)
                })
        )
    }
}
