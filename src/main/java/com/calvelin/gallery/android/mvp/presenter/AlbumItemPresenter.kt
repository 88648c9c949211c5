/*
 * Runs copy, move, delete and rename work on album folders for a PhotoGridView, doing the file
 * work and media scanning in Observables. Each Observable goes through
 * RxSchedulers.getIoToMainTransformer() before the view is called, and every subscription is
 * registered with addDisposable. The `album` field is shared state: deleteAlbum and renameAlbum do
 * nothing unless it is set and marked custom, and autoRefreshBucketId replaces it with the album
 * it loads. Renaming a non-empty folder, and adding media to a custom album whose id is 0, both
 * end in autoRefreshBucketId, which hides the progress dialog and clears the fragment pause flag.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.gallery.constant.PathConfig
import app.gallery.model.Album
import app.album.format.FileOps
import album.query.AlbumLoader
import app.album.util.MediaScanner
import app.album.util.RetryWithDelay
import app.album.util.RxSchedulers
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.calvelin.gallery.android.data.entity.AddPhotoEntity
import com.calvelin.gallery.android.mvp.view.PhotoGridView
import app.log.Logger
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.util.Date
import java.util.UUID

class AlbumItemPresenter : BasePhotoPresenter<PhotoGridView>() {

    companion object {
        /**
         * Compared against addPhotoEntity.type. Only TYPE_MOVE removes the sources; any other
         * value, TYPE_COPY included, leaves them in place.
         */
        const val TYPE_COPY = 1
        const val TYPE_MOVE = 2
    }

    /**
     * When null, autoRefreshBucketId searches an empty path, and deleteAlbum and renameAlbum
     * return at once.
     */
    var album: Album? = null

    /**
     * Looks up the folder of the `album` field, not of any AddPhotoEntity, so after a rename the
     * field must already hold the new path.
     */
    fun autoRefreshBucketId() {
        addDisposable(
            Observable.create<Album> {
                val result = AlbumLoader().findFolderCover(Utils.getApp(), album?.folderPath ?: "")
                Logger.debug("相册查找结果：$result,${album?.folderPath}")
                if (result == null) {
                    // Raising an error rather than completing empty is what lets retryWhen run the
                    // lookup again. Once RetryWithDelay(3, 2000) stops passing errors on, the
                    // error branch below runs.
                    it.onError(Exception("未找到相册"))
                } else {
                    it.onNext(result)
                    it.onComplete()
                }
            }
                .retryWhen(RetryWithDelay(3, 2000))
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe({
                    ifViewAttached { view ->
                        view.hideProgressDialog()
                        album = it
                        // The loaded object replaces the field, so isCustom is set again here;
                        // without it, later deleteAlbum and renameAlbum calls would do nothing.
                        album?.isCustom = true
                        view.resetFragmentPause(false)
                        album?.let { album -> view.refreshAlbum(album) }
                    }
                }, {
                    // On failure the field keeps its old value, but the dialog is still hidden and
                    // the pause flag cleared, so the UI is not left blocked.
                    ifViewAttached { view ->
                        view.hideProgressDialog()
                        view.resetFragmentPause(false)
                    }
                })
        )
    }

    fun addMediasToAlbum(addPhotoEntity: AddPhotoEntity) {
        // Returns before the dialog is shown, so an empty selection never leaves a progress dialog
        // open.
        if (addPhotoEntity.medias.isEmpty()) {
            return
        }
        ifViewAttached { it.showProgressDialog() }
        addDisposable(
            Observable.create<Boolean> { emitter ->
                var result = true
                // Holds source and destination paths for one scan. When source and destination are
                // the same file, the set keeps that path once.
                val pathSet = HashSet<String>()
                for (m in addPhotoEntity.medias) {
                    val srcFile = File(m.path)
                    var destFile = File(addPhotoEntity.album.folderPath, srcFile.name)
                    // A file already in the album folder is not copied and does not change the
                    // result, but its path is still scanned.
                    if (!FileOps.isSameFile(srcFile, destFile)) {
                        destFile = FileOps.getUniqueFile(destFile)
                        val nameResult = FileUtils.copy(srcFile, destFile)
                        // A move is a copy followed by removal of the source, and removal only
                        // happens after the copy succeeded, so a failed copy never loses the
                        // original.
                        if (nameResult && addPhotoEntity.type == TYPE_MOVE) {
                            // 重命名为随机名后再删除源文件
                            val undoName = UUID.randomUUID().toString()
                            // The delete targets the new name. If the rename failed, that path
                            // does not exist and the source stays, yet the item still counts as a
                            // success because only the copy result feeds `result`.
                            val renameResult = FileUtils.rename(srcFile, undoName)
                            val deleteResult = FileUtils.delete(File(srcFile.parentFile, undoName))
                            Logger.debug("文件${srcFile.absolutePath}重命名结果：$renameResult，删除结果：$deleteResult")
                        }
                        Logger.debug("文件${srcFile.absolutePath} 复制或移动到 ${destFile.absolutePath} ，结果：$nameResult")
                        // One failed copy fails the whole batch. For example, with three media
                        // where the second copy fails, two files are still copied, but the view
                        // gets addMediasFailed.
                        if (!nameResult) result = false
                    }
                    pathSet.add(srcFile.absolutePath)
                    pathSet.add(destFile.absolutePath)
                }
                MediaScanner.scanFiles(*pathSet.toTypedArray())
                if (addPhotoEntity.album.albumId == 0L) {
                    Logger.debug("延时一秒后再去查找相册id")
                    // Blocks this worker thread for 1000 ms after the scan, before the result
                    // reaches the subscriber, where an album with id 0 goes on to
                    // autoRefreshBucketId.
                    Thread.sleep(1000)
                }
                emitter.onNext(result)
                emitter.onComplete()
            }
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe {
                    ifViewAttached { view ->
                        if (it) {
                            // In this branch the dialog stays up and addMediasSuccess is not
                            // called; autoRefreshBucketId hides the dialog when its lookup ends.
                            if (addPhotoEntity.album.albumId == 0L && addPhotoEntity.album.isCustom) {
                                autoRefreshBucketId()
                            } else {
                                view.hideProgressDialog()
                                view.addMediasSuccess()
                            }
                        } else {
                            view.hideProgressDialog()
                            view.addMediasFailed()
                        }
                    }
                }
        )
    }

    fun checkAlbumExist(filePath: String): Boolean {
        // True whether the path is a directory or a regular file.
        return FileUtils.isDir(filePath) || FileUtils.isFile(filePath)
    }

    /**
     * With retain true, the folder's contents are first copied into a dated folder under
     * PathConfig.rootDir() and then removed. With retain false, they are only removed.
     */
    fun deleteAlbum(retain: Boolean = true) {
        if (album?.isCustom == true) {
            val al = album ?: return
            ifViewAttached {
                it.resetFragmentPause(true)
                it.showProgressDialog()
            }
            addDisposable(
                Observable.just(al)
                    .map {
                        val folderDir = File(it.folderPath)
                        val fullPathSet = HashSet<String>()
                        // The contents are listed before anything is removed, so the scan also
                        // covers files that are deleted below. A folder already gone lists nothing.
                        fullPathSet.addAll(folderDir.listFiles().orEmpty().map { file -> file.absolutePath })
                        fullPathSet.add(folderDir.absolutePath)
                        // An existing folder that lists no entries is deleted outright. A missing
                        // folder falls through to the other branches.
                        val result = if (folderDir.exists() && folderDir.listFiles().isNullOrEmpty()) {
                            FileUtils.delete(folderDir)
                        } else {
                            if (retain) {
                                val newFile =
                                    File(PathConfig.rootDir(), TimeUtils.date2String(Date(), "yyyy-MM-dd"))
                                if (!newFile.exists()) {
                                    newFile.mkdirs()
                                }
                                // Originals are removed only after the copy succeeds. If it fails,
                                // nothing is deleted and `result` is false.
                                val parentResult = FileUtils.copy(folderDir, newFile)
                                if (parentResult) {
                                    folderDir.listFiles()
                                        .forEach { file ->
                                            val undoName = UUID.randomUUID().toString()
                                            // Each file is renamed to a random UUID and then
                                            // deleted under that name, the same pattern
                                            // addMediasToAlbum uses for moves.
                                            val renameResult = FileUtils.rename(file, undoName)
                                            val deleteResult = FileUtils.delete(File(file.parentFile, undoName))
                                            Logger.debug("文件${file.absolutePath}重命名结果：$renameResult，删除结果：$deleteResult")
                                        }
                                    val deleteResult = FileUtils.delete(folderDir)
                                    Logger.debug("${folderDir.name}文件夹删除结果：$deleteResult")
                                }
                                // The copies in the dated folder are added so the scan indexes
                                // them as well.
                                fullPathSet.addAll(newFile.listFiles().map { file -> file.absolutePath })
                                parentResult
                            } else {
                                // This path was already added above, so the set leaves it
                                // unchanged.
                                fullPathSet.add(folderDir.absolutePath)
                                if (folderDir.listFiles().isNullOrEmpty()) {
                                    FileUtils.delete(folderDir)
                                } else {
                                    folderDir.listFiles().forEach { file ->
                                        val undoName = UUID.randomUUID().toString()
                                        val renameResult = FileUtils.rename(file, undoName)
                                        val deleteResult = FileUtils.delete(File(file.parentFile, undoName))
                                        Logger.debug("文件${file.absolutePath}重命名结果：$renameResult，删除结果：$deleteResult")
                                    }
                                    FileUtils.delete(folderDir)
                                }.also {
                                    Logger.debug("文件删除结果：$it")
                                }
                            }
                        }
                        // One scan covers the removed files, the folder itself and any retained
                        // copies.
                        MediaScanner.scanFiles(*fullPathSet.toTypedArray())
                        result
                    }
                    .compose(RxSchedulers.getIoToMainTransformer())
                    .subscribe {
                        Logger.debug(al.folderPath + "文件夹删除结果：$it")
                        ifViewAttached { view ->
                            view.hideProgressDialog()
                            (if (it) view.delAlbumSuccess() else view.delAlbumFailed("删除失败"))
                        }
                    }
            )
        }
    }

    fun renameAlbum(newName: String) {
        if (album?.isCustom == true) {
            val al = album ?: return
            val originDir = File(al.folderPath)
            val targetDir = File(originDir.parentFile, newName)
            // A clash with an existing file or folder is rejected before the dialog is shown or
            // the pause flag is set.
            if (FileUtils.isFileExists(targetDir)) {
                ifViewAttached { it.renameFailed("相册名称已存在") }
                return
            }
            ifViewAttached {
                it.showProgressDialog()
                it.resetFragmentPause(true)
            }
            // Sampled once, before the work starts. It decides between a whole-folder move and a
            // copy, whether to wait afterwards, and which success callback runs.
            val isEmptyFolder = originDir.listFiles().isNullOrEmpty()
            addDisposable(
                Observable.create<Boolean> {
                    val pathSet = HashSet<String>()
                    pathSet.addAll(originDir.listFiles().orEmpty().map { file -> file.absolutePath })
                    pathSet.add(originDir.absolutePath)
                    val result = if (isEmptyFolder) {
                        FileUtils.move(originDir, targetDir)
                    } else {
                        // The filter returns true for every entry, so the whole folder is copied.
                        FileOps.copyFilteredDir(originDir, targetDir) {
                            return@copyFilteredDir true
                        }
                    }
                    // A failed move or copy may leave no target folder, which lists nothing.
                    pathSet.addAll(targetDir.listFiles().orEmpty().map { file -> file.absolutePath })
                    // The original folder is deleted only after the move or copy reports success.
                    if (result) {
                        Logger.debug("文件夹删除结果：${FileUtils.delete(originDir)}")
                    }
                    Logger.debug("将文件夹${originDir.absolutePath} 移动到 ${targetDir.absolutePath} ，结果：$result")
                    MediaScanner.scanFiles(*pathSet.toTypedArray())
                    if (!isEmptyFolder)
                        // Only the copy path waits, 2000 ms after the scan, before its success
                        // leads to autoRefreshBucketId.
                        Thread.sleep(2000)
                    it.onNext(result)
                    it.onComplete()
                }
                    .compose(RxSchedulers.getIoToMainTransformer())
                    .subscribe {
                        ifViewAttached { view ->
                            if (it) {
                                // `al` was read from the `album` field, so unless the field is
                                // reassigned meanwhile, this points autoRefreshBucketId at the
                                // renamed folder.
                                al.folderPath = targetDir.absolutePath
                                al.displayName = newName
                                if (isEmptyFolder) {
                                    // An empty folder skips the lookup. The view gets the updated
                                    // album directly, and no dialog hiding or pause reset happens
                                    // here.
                                    view.renameEmptySuccess(al)
                                } else {
                                    autoRefreshBucketId()
                                    view.renameSuccess()
                                }
                            } else {
                                view.hideProgressDialog()
                                view.renameFailed("重命名失败")
                                // Clears the pause flag set at the start, because no lookup will
                                // run to clear it.
                                view.resetFragmentPause(false)
                            }
                        }
                    }
            )
        }
    }

}
