/*
 * Binds a mixed list of section headers and albums. Items with itemType 1 use the section layout
 * and show their name, and items with itemType 2 use the album layout and show a rounded cover,
 * the album name and a bracketed count. getItemViewType returns each item's own itemType, so the
 * data must hold AlbumSection objects with type 1 and Album objects with type 2 for the casts in
 * convert to hold.
 */
package com.calvelin.gallery.android.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import app.gallery.model.Album
import com.calvelin.gallery.android.data.entity.AlbumSection
import ad.home.ImageLoaderHolder
import com.blankj.utilcode.util.SizeUtils

/**
 * 相册适配器
 */
class AlbumAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    init {
        addItemType(1, R.layout.item_album_section)
        addItemType(2, R.layout.item_album)
    }

    /**
     * Corner radius in pixels for cover images: 6dp, converted once when the adapter is built.
     */
    @JvmField
    val cornerRadius = SizeUtils.dp2px(6f)

    override fun getItemViewType(position: Int): Int = getItem(position).itemType

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            1 -> {
                // 分区标题
                val section = item as AlbumSection
                helper.setText(android.R.id.text1, section.name)
            }

            2 -> {
                // 相册项
                val album = item as Album
                
                // 加载相册封面
                val ivCover: ImageView = helper.getView(R.id.ivAlbumCover)
                ImageLoaderHolder.getLoader().loadUri(
                    ivCover,
                    album.coverUri,
                    R.drawable.ic_album_cover_default,
                    R.drawable.ic_album_cover_default,
                    cornerRadius
                )

                // 相册名称
                val tvAlbumName: TextView = helper.getView(R.id.tvAlbumName)
                tvAlbumName.text = album.displayName

                // 媒体数量
                val tvAlbumCount: TextView = helper.getView(R.id.tvAlbumCount)
                // An album with a count of 12 shows as "(12)".
                tvAlbumCount.text = "(" + album.count + ")"
            }
        }
    }

    /**
     * 判断指定位置是否为分区标题
     */
    fun isSectionPosition(position: Int): Boolean {
        // True when the row holds itemType 1, the section header type registered in init.
        return getItemViewType(position) == 1
    }
}
