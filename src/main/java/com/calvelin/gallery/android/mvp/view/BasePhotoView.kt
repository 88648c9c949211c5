package com.calvelin.gallery.android.mvp.view

import app.gallery.model.Album
import com.dorromex.baselib.base.mvp.mosby.MvpView
import lib.medialoader.core.store.data.entity.MediaModel

/**
 * Shared by PhotoGridView, PhotoPreView and PhotoView, which all extend it.
 */
interface BasePhotoView : MvpView {
    fun setupPhotos(media: List<MediaModel>)
    fun refreshAlbum(album: Album)
    fun showDelSuccess()
    fun showDelFailed()
}
