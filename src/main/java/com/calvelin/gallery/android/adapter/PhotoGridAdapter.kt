/*
 * Binds a media grid mixed with date section headers, where each header owns the items that follow
 * it up to the next header. In select mode each medium shows a CheckView that reflects
 * SelectionManager and is inset when selected, and each header shows a select-all label that
 * follows its isSelectAll flag. The selection methods change SelectionManager and the header flags
 * together, then refresh rows. The section search helpers give the bounds of a header's run of
 * items.
 */
package com.calvelin.gallery.android.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.SelectionManager
import app.gallery.model.Medium
import com.calvelin.gallery.android.data.entity.ThumbnailSection
import ad.home.ImageLoaderHolder
import app.album.util.TimeFormatter
import com.calvelin.gallery.android.widgets.CheckView
import com.blankj.utilcode.util.SizeUtils

/**
 * 照片网格适配器
 */
class PhotoGridAdapter @JvmOverloads constructor(@JvmField var selectMode: Boolean = false) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * This block runs before typeMedium and typeSection below are initialized, so it uses the
     * literals 2 and 1, which must stay equal to those fields.
     */
    init {
        addItemType(2, R.layout.item_photo_section)
        addItemType(1, R.layout.item_photo_grid)
    }

    @JvmField
    val typeMedium = 1
    @JvmField
    val typeSection = 2

    /**
     * Inset in pixels (10dp) on every side of a selected photo, which shrinks it inside its cell.
     */
    @JvmField
    val checkedMargin = SizeUtils.dp2px(10f)

    override fun getItemViewType(position: Int): Int {
        return getItem(position).itemType
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            typeMedium -> {
                val position = holder.getAdapterPosition()
                val medium = item as Medium
                val ivGridPhoto: ImageView = holder.getView(R.id.ivGridPhoto)
                val cbGridPhoto: CheckView = holder.getView(R.id.cbGridPhoto)
                val tvVideoDuration: TextView = holder.getView(R.id.tvVideoDuration)

                // New MATCH_PARENT params are built on every bind, so a recycled view never keeps
                // an old margin.
                val layoutParams: ViewGroup.MarginLayoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                val loader = ImageLoaderHolder.getLoader()
                // 加载图片
                loader.loadUri(ivGridPhoto, medium.uri)

                if (selectMode) {
                    // 如果是选择模式，则根据是否被选中来设置勾选状态
                    val isSelected: Boolean = SelectionManager.isSelected(medium)
                    cbGridPhoto.setChecked(isSelected)
                    val margin = if (isSelected) checkedMargin else 0
                    layoutParams.setMargins(margin, margin, margin, margin)
                    cbGridPhoto.setVisibility(View.VISIBLE)
                } else {
                    // 非选择模式，则隐藏 CheckView
                    cbGridPhoto.setChecked(false)
                    cbGridPhoto.setVisibility(View.GONE)
                    layoutParams.setMargins(0, 0, 0, 0)
                }
                ivGridPhoto.layoutParams = layoutParams

                // 设置视频时长
                if (medium.isVideo()) {
                    tvVideoDuration.visibility = View.VISIBLE
                    // The duration is divided by 1000 and truncated before formatting, so 65300
                    // becomes 65.
                    tvVideoDuration.text = TimeFormatter.formatDuration((medium.videoDuration / 1000).toInt())
                } else if (medium.isGif()) {
                    tvVideoDuration.visibility = View.VISIBLE
                    tvVideoDuration.text = "GIF"
                } else {
                    tvVideoDuration.visibility = View.GONE
                }

                // 共享元素
                ivGridPhoto.transitionName = "PHOTO_IMAGE_$position"
                // The transition name and the tag both embed the bound position, for example
                // PHOTO_IMAGE_7 and PHOTO_TAG_7 at position 7, so the view for a position can be
                // found by either one.
                ivGridPhoto.tag = "PHOTO_TAG_$position"
            }

            typeSection -> {
                val section = item as ThumbnailSection
                val tvText1: TextView = holder.getView(android.R.id.text1)
                val tvSelectAll: TextView = holder.getView(R.id.tvSelectAll)
                tvSelectAll.visibility = if (selectMode) View.VISIBLE else View.GONE
                // The label reads 取消全选 when isSelectAll is set and 全选 otherwise, which matches
                // what toggleSelect does for a header with that flag.
                tvSelectAll.text = if (section.isSelectAll) "取消全选" else "全选"

                // 显示用户友好的分组标题
                tvText1.text = TimeFormatter.formatDateLabel(section.section.toLong())
            }
        }
    }



    /**
     * 查找下一个分区标题位置
     */
    fun findNextSectionPosition(currentPosition: Int): Int {
        // Scans forward from the row after currentPosition. With headers at 0 and 5, a call from 2
        // returns 5, and a call from 6 in a nine-item list returns 9, so the result works as the
        // exclusive end of the current section.
        val itemCount = this.itemCount

        // 从当前下一个位置开始查找
        for (i in currentPosition + 1..<itemCount) {
            if (this.isSectionItem(i)) {
                return i
            }
        }

        // 如果没找到，返回数据长度
        return this.itemCount
    }

    /**
     * 查找上一个分区标题位置
     */
    fun findPreviousSectionPosition(currentPosition: Int): Int {
        // 从当前位置向前查找
        for (i in currentPosition downTo 0) {
            // The scan starts at currentPosition itself, so passing a header returns its own
            // position. From 3 with a header at 0 it returns 0, and 0 is also the result when no
            // header is found.
            if (this.isSectionItem(i)) {
                return i
            }
        }

        return 0
    }

    /**
     * 检查指定位置是否是分区标题
     */
    fun isSectionItem(position: Int): Boolean {
        return getItemViewType(position) == typeSection
    }

    /**
     * 检查并更新分区全选状态
     */
    fun updateSectionSelectAll() {
        // 找到所有的分区标题位置进行遍历
        var sectionPosition = -1
        // Works in a single pass: each header commits the flag gathered for the previous section
        // and starts a new one as true. A header followed directly by another header stays true.
        var hasSelectedAll = true
        for ((i, item) in data.withIndex()) {
            if (item is ThumbnailSection) {
                // 如果当前分区有子项未选中，则整个分区不是全选状态
                if (sectionPosition != -1) {
                    val section = getItem(sectionPosition) as ThumbnailSection
                    section.isSelectAll = hasSelectedAll
                }

                // 切换到下一分区
                sectionPosition = i
                hasSelectedAll = true
            } else {
                val isSelected = SelectionManager.isSelected((item as Medium))
                if (!isSelected) {
                    hasSelectedAll = false
                }
            }
        }

        // 处理最后一个分区的状态
        if (sectionPosition != -1) {
            val section = getItem(sectionPosition) as ThumbnailSection
            section.isSelectAll = hasSelectedAll
        }

        notifyDataSetChanged()
    }

    fun selectAll() {
        // 收集所有媒体
        val mediaList = data.filterIsInstance<Medium>()
        // Every Medium in the list is selected, and then the header flags are recomputed from
        // SelectionManager rather than set directly.
        SelectionManager.selectList(mediaList)
        updateSectionSelectAll()
    }

    fun toggleSelect(position: Int) {
        val item = getItem(position)
        if (item is Medium) {
            if (SelectionManager.isSelected(item)) {
                // 如果已经选中了，则取消选中
                SelectionManager.deselect(item)
            } else {
                SelectionManager.select(item)
            }

            // 更新分区全选状态
            val sectionPosition = findNextSectionPosition(position)
            val previousSectionPosition = findPreviousSectionPosition(position)
            var isSelectAll = true
            // With a header at 4 and the next header at 9, toggling position 6 checks positions 5
            // to 8, and the refresh below covers 5 rows starting at 4, header included.
            for (i in previousSectionPosition + 1..<sectionPosition) {
                val media = getItem(i) as Medium
                if (!SelectionManager.isSelected(media)) {
                    isSelectAll = false
                    break
                }
            }

            val section = getItem(previousSectionPosition) as ThumbnailSection
            section.isSelectAll = isSelectAll
            notifyItemRangeChanged(previousSectionPosition, sectionPosition - previousSectionPosition)
        } else if (item is ThumbnailSection) {
            // 找到分区里面的所有媒体
            val sectionPosition = findNextSectionPosition(position)
            // subList excludes its end, so with this header at 4 and the next at 9 it takes
            // positions 5 to 8.
            val medium = data.subList(position + 1, sectionPosition)
                .filterIsInstance<Medium>()
            // The stored flag decides the direction: a fully selected section is cleared, and a
            // partly selected or unselected one is fully selected.
            if (item.isSelectAll) {
                // 如果已经全选了，则取消全选
                SelectionManager.deselectList(medium)
            } else {
                SelectionManager.selectList(medium)
            }

            item.isSelectAll = !item.isSelectAll
            notifyItemRangeChanged(position, sectionPosition - position)
        }
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        // Rebinding every row shows or hides each CheckView and select-all label and resets the
        // selected insets.
        notifyDataSetChanged()
    }

    fun clearSelection() {
        // The header flags live on the section items, so they are reset here alongside the
        // selection.
        SelectionManager.clear()
        
        // 重置所有分区的全选状态
        for (item in data) {
            if (item is ThumbnailSection) {
                item.isSelectAll = false
            }
        }
        
        notifyDataSetChanged()
    }
}
