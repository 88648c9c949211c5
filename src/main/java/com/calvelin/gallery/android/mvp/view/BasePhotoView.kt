/*
 * Shared photo-list callbacks, extended by PhotoGridView, PhotoPreView and PhotoView, so those
 * implementers must also handle list setup, album refresh and deletion results.
 */
package com.calvelin.gallery.android.mvp.view

import app.gallery.model.Album
import com.dorromex.baselib.base.mvp.mosby.MvpView
import com.chad.library.adapter.base.entity.MultiItemEntity

interface BasePhotoView : MvpView {
    fun setupPhotos(media: List<MultiItemEntity>)
    fun refreshAlbum(album: Album)
    fun showDelSuccess()
    fun showDelFailed()
}
