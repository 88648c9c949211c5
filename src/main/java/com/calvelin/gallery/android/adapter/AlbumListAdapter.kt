/*
 * Binds albums into single-layout rows showing the display name, the count as a bare number, and
 * the cover loaded by URI with the loader's default options.
 */
package com.calvelin.gallery.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import app.gallery.model.Album
import ad.home.ImageLoaderHolder

/**
 * 相册列表适配器
 */
class AlbumListAdapter : BaseQuickAdapter<Album, BaseViewHolder>(R.layout.item_list_album) {
    override fun convert(holder: BaseViewHolder, item: Album) {
        // Unlike AlbumAdapter, the count has no brackets, so 12 shows as "12".
        holder.setText(R.id.tvAlbumName, item.displayName)
            .setText(R.id.tvAlbumCount, item.count.toString())

        val ivAlbumCover = holder.getView<ImageView>(R.id.ivAlbumCover)
        ImageLoaderHolder.getLoader().loadUri(ivAlbumCover, item.coverUri)
    }
}
