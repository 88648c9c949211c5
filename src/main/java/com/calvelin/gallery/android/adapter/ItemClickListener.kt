/*
 * Handles clicks in a template group's inner list. It reports each click with the position and the
 * group type, then navigates by group type. Types 1 and 2 open the same route with the entry's
 * name, id and video URL and differ only in the type string. Type 3 prepares SwapDetailCache and
 * opens the swap detail route, and any other type is only reported.
 */
package com.calvelin.gallery.android.adapter

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.calvelin.gallery.android.cache.SwapDetailCache
import com.calvelin.gallery.android.data.entity.BoxGroupBean
import app.album.analytics.UserEventReporter

/**
 * 模板分组内条目的点击处理，按分组类型跳转到对应页面
 */
class ItemClickListener(
    private val wishAdapter: BoxWishAdapter,
    private val bean: BoxGroupBean
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The entry is read from the wish adapter given at construction, not from the adapter
        // argument.
        val item = wishAdapter.getItem(position)
        UserEventReporter.instance.reportTreasureChestClick(position, bean.type)
        when (bean.type) {
            2 -> {
                ARouter.getInstance()
                    .build("/blessing/make")
                    .withString("name", item.title)
                    .withString("id", item.id.toString())
                    .withString("videoUrl", item.video)
                    .withString("type", "wish")
                    .navigation()
            }

            1 -> {
                ARouter.getInstance()
                    .build("/blessing/make")
                    .withString("name", item.title)
                    .withString("id", item.id.toString())
                    .withString("videoUrl", item.video)
                    .withString("type", "face")
                    .navigation()
            }

            3 -> {
                // reset runs before setCategoryId, so it does not clear the category stored here.
                // A null category_id is stored as 0.
                SwapDetailCache.reset()
                SwapDetailCache.setCategoryId(item.category_id ?: 0)
                ARouter.getInstance()
                    .build("/swap/detail")
                    .withInt("id", item.id)
                    .navigation()
            }
        }
    }
}
