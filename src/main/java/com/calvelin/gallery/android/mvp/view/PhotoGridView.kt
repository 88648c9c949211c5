/*
 * Adds media import, rename and album-deletion results to the BasePhotoView callbacks.
 */
package com.calvelin.gallery.android.mvp.view

import app.gallery.model.Album

interface PhotoGridView : BasePhotoView {
    fun resetFragmentPause(isPause: Boolean)

    /**
     * Callers may pass any number of paths, even none.
     */
    fun addMediasSuccess(vararg file: String)

    fun addMediasFailed()

    fun renameFailed(msg: String)

    fun renameSuccess()

    fun renameEmptySuccess(album: Album?)

    fun delAlbumSuccess()

    fun delAlbumFailed(msg: String)
}
