/*
 * Callbacks through which a presenter hands album list items and the success or failure of adding
 * albums to the screen.
 */
package com.calvelin.gallery.android.mvp.view

import app.gallery.model.Album
import com.dorromex.baselib.base.mvp.mosby.MvpView
import com.chad.library.adapter.base.entity.MultiItemEntity

interface AlbumView : MvpView {
    fun setupAlbums(media: List<MultiItemEntity>)
    fun addAlbumSuccess(path: Album)
    fun addAlbumFailed()
    fun addAlbumsSuccess(fileNames: String, firstFilePath: String)
}
