/*
 * Partial-shadow popup that lists categories in a grid and highlights the entry at selectedIndex.
 * Tapping an entry reports its position through onTabSelected and then dismisses the popup. The
 * close text only dismisses. The layout's RecyclerView must already carry a GridLayoutManager,
 * because onCreate casts to it.
 */
package com.calvelin.gallery.android.views

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.impl.PartShadowPopupView
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.widgets.decoration.GridSpanMarginDecoration
import com.blankj.utilcode.util.SizeUtils

class WallpaperPartShadowPopupView(
    private val tabs: List<CategoryBean>,
    private val selectedIndex: Int,
    private val onTabSelected: ((index: Int) -> Unit)?,
    context: Context
) :
    PartShadowPopupView(context) {

    /**
     * Selection is matched by adapter position against selectedIndex. An index outside tabs
     * therefore highlights nothing.
     */
    private val adapter =
        object :
            BaseQuickAdapter<CategoryBean, BaseViewHolder>(R.layout.item_keyword_grid) {
            override fun convert(holder: BaseViewHolder, item: CategoryBean) {
                holder.setText(android.R.id.text1, item.name)
                // The selected state is set on every bind, so a recycled view loses a stale
                // highlight.
                holder.itemView.isSelected = holder.adapterPosition == selectedIndex
            }
        }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(com.calvelin.gallery.android.R.id.tvClose).setOnClickListener {
            dismiss()
        }
        adapter.setList(tabs)
        // The position is an index into tabs. It is delivered before dismiss, and with a null
        // callback the tap only dismisses.
        adapter.setOnItemClickListener { _, _, position ->
            onTabSelected?.invoke(position)
            dismiss()
        }
        findViewById<RecyclerView>(com.calvelin.gallery.android.R.id.recyclerKeyword).also { rv ->
            rv.adapter = adapter
            // 12 dp is converted to pixels, for example 36 px at a density of 3. The cast throws
            // if the layout sets no GridLayoutManager.
            rv.addItemDecoration(
                GridSpanMarginDecoration.create(
                    SizeUtils.dp2px(12f),
                    rv.layoutManager as GridLayoutManager
                )
            )
        }

    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_popup_wallpaper
    }
}
