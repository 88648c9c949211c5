/*
 * Shows one category's background templates in a paged grid. Loads go through the presenter, which
 * reports back through the SwapView callbacks. The first page loads on the first resume.
 * Pull-to-refresh and the retry button reload from page one, and load-more appends the next page.
 * showData and setHasMore update the list, the empty or content state and the footer. A click
 * copies the loaded templates and paging state into SwapDetailCache before routing to the detail
 * screen.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.calvelin.gallery.android.adapter.SwapPhotoAdapter
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.mvp.presenter.SwapPresenter
import com.calvelin.gallery.android.mvp.view.SwapView
import com.calvelin.gallery.android.widgets.decoration.GridSpanMarginDecoration
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import app.album.analytics.UserEventReporter
import com.calvelin.gallery.android.cache.SwapDetailCache
import com.blankj.utilcode.util.SizeUtils
import java.util.concurrent.atomic.AtomicBoolean

class SwapFragment : BaseMvpFragment<SwapView, SwapPresenter>(), SwapView {
    /**
     * Each access looks the view up through requireView, so these getters work only while the
     * fragment has a view.
     */
    private val recyclerSwap: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerSwap)
    private val refreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
    private val loadingLayout: com.dorromex.baselib.view.LoadingLayout get() = requireView().findViewById(R.id.loadingLayout)

    /**
     * While this is null, every load path is skipped and the grid stays unfilled.
     */
    private var category: CategoryBean? = null

    private val photoAdapter = SwapPhotoAdapter()
    /**
     * compareAndSet lets only the first onResume trigger a load; later resumes keep the existing
     * list.
     */
    private val firstLoad = AtomicBoolean(true)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_swap
    }

    override fun assignViews(view: View?) {
        recyclerSwap.adapter = photoAdapter
        // The cast relies on the layout declaring a GridLayoutManager and throws if it does not.
        val manager = recyclerSwap.layoutManager as GridLayoutManager
        val margin = SizeUtils.dp2px(16f)
        recyclerSwap.addItemDecoration(GridSpanMarginDecoration.create(margin, manager))
    }

    override fun registerEvents() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Passing true makes showData replace the list rather than append.
                category?.let { item -> presenter.loadData(item.id, true) }
            }

        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                category?.let { item -> presenter.loadData(item.id, false) }
            }

        })

        (recyclerSwap.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Ad entries take two spans so they stretch across columns; templates take one.
                return if (photoAdapter.isAdType(position))
                    2
                else
                    1
            }
        }

        photoAdapter.setOnItemClickListener { adapter, view, position ->
            val item = photoAdapter.getItem(position)
            if (item is BgTempData) {
                UserEventReporter.instance.reportChangeBackgroundIndexClick(item.id)
                // Hand the loaded items and paging state over to the detail screen
                val dataList = SwapDetailCache.instance.apply { clear() }.getDataList()
                // Only templates are copied, so positions in the cached list can differ from
                // adapter positions when ads precede the item.
                dataList.addAll(photoAdapter.data.filterIsInstance<BgTempData>())
                SwapDetailCache.instance.apply {
                    setPageNo(presenter.getPageNo())
                    // A missing category is stored as id 0.
                    setCategoryId(category?.id ?: 0)
                    setHasMore(presenter.hasMore())
                }

                ARouter.getInstance().build("/swap/detail").withInt("id", item.id).navigation()
            }
        }

        loadingLayout.setOnRetryClickListener {
            category?.let { item -> presenter.loadData(item.id, true) }
        }
    }

    override fun setHasMore(hasMore: Boolean) {
        // Both calls are needed: one marks the footer as finished and the other stops the
        // load-more gesture.
        refreshLayout.setNoMoreData(!hasMore)
        refreshLayout.setEnableLoadMore(hasMore)
    }

    override fun showData(isRefresh: Boolean, data: List<com.chad.library.adapter.base.entity.MultiItemEntity>) {
        if (isRefresh) {
            photoAdapter.setList(data)
        } else {
            photoAdapter.addData(data)
        }

        // The check uses the whole adapter after the update, so an empty appended page still shows
        // content when earlier items exist.
        if (photoAdapter.itemCount <= 0) {
            loadingLayout.showEmpty()
        } else {
            loadingLayout.showContent()
        }


        // Both indicators are finished, since the callback does not record which gesture started
        // the load.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args: Bundle? = arguments
        if (null != args) {
            args.getBoolean("has_toolbar", true)
            category = args.getParcelable<CategoryBean>("data")
        }
    }

    override fun onResume() {
        super.onResume()
        if (firstLoad.compareAndSet(true, false)) {
            category?.let { item -> presenter.loadData(item.id, true) }
        }
    }

    companion object Factory {
        /**
         * A null bean is accepted; the fragment then never loads data.
         */
        fun newInstance(bean: CategoryBean?): SwapFragment {
            val bundle = Bundle().apply {
                putParcelable("data", bean)
            }

            return SwapFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
