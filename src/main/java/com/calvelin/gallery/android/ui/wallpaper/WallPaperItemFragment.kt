/*
 * Shows one category's wallpapers as a grid inside the category pager. newInstance puts the
 * category in the arguments, and onCreate reads it back. The first onResume loads the first page.
 * Pull-to-refresh requests a fresh page, and load-more asks for the next one. The presenter
 * answers through showListData and setHasMore, and tapping a wallpaper routes to the set-wallpaper
 * screen with that item and its position.
 */
package com.calvelin.gallery.android.ui.wallpaper

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.analytics.UserEventReporter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.adapter.WallpaperGridAdapter
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.data.entity.WallpaperBean
import com.calvelin.gallery.android.mvp.presenter.WallpaperItemPresenter
import com.calvelin.gallery.android.mvp.view.WallpaperItemMvpView
import com.calvelin.gallery.android.widgets.SmartRefreshViewPager2
import com.calvelin.gallery.android.widgets.decoration.GridSpanMarginDecoration
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import com.dorromex.baselib.view.LoadingLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.alibaba.android.arouter.launcher.ARouter
import java.util.concurrent.atomic.AtomicBoolean

class WallPaperItemFragment : BaseMvpFragment<WallpaperItemMvpView, WallpaperItemPresenter>(), WallpaperItemMvpView {

    /**
     * When this is null, every request below is skipped and the page stays in its loading state.
     */
    private var category: CategoryBean? = null

    private val adapter = WallpaperGridAdapter()

    // data is only requested the first time the page is resumed
    var isFirstLoad = AtomicBoolean(true)

    override fun getLayoutResId(): Int {
        return com.muniu.fnalbum.R.layout.fragment_wallpaper
    }

    /**
     * The decoration reads the grid's span layout, so the RecyclerView's layout manager must be a
     * GridLayoutManager; items get a 16dp margin.
     */
    override fun assignViews(view: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerList).run {
            adapter = this@WallPaperItemFragment.adapter
            val spanMargin = SizeUtils.dp2px(16f)
            addItemDecoration(GridSpanMarginDecoration.create(spanMargin, layoutManager as GridLayoutManager))
        }
        // The loading view stays up until showListData picks content or empty.
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes.
        category = arguments?.getParcelable("data")
    }

    override fun onResume() {
        super.onResume()
        app.log.Logger.error("WallPaperItemFragment onResume,${category?.name},当前itemCount:${adapter.itemCount},isFirstLoad:${isFirstLoad}")
        // compareAndSet lets only the first resume load. The first resume swaps true to false and
        // requests data; a later resume, such as swiping back to this page, finds false and keeps
        // the current list.
        if (isFirstLoad.compareAndSet(true, false)) {
            requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showLoading()
            category?.run {
                // true asks the presenter for a first page that replaces the list.
                presenter.requestData(id, true)
            }
        }
    }

    override fun registerEvents() {
        val refreshLayout = requireView().findViewById<SmartRefreshViewPager2>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                category?.run {
                    presenter.requestData(id, true)
                }
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                category?.run {
                    // false asks for the next page, which is appended in showListData.
                    presenter.requestData(id, false)
                }
            }
        })
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The grid position is reported, then passed to the next screen as a string under
                // "position".
                UserEventReporter.reportWallpaperTabDetailShow(position)
                ARouter.getInstance().build("/wallpaper/set")
                    .withParcelable("wallpaper", this@WallPaperItemFragment.adapter.getItem(position))
                    .withString("position", position.toString())
                    .navigation()
            }
        })
    }

    /**
     * 设置是否有更多数据
     * @param more Boolean
     */
    override fun setHasMore(more: Boolean) {
        // more=false shows the no-more-data state and turns load-more off; true turns it back on.
        requireView().findViewById<SmartRefreshViewPager2>(R.id.refreshLayout).run {
            setNoMoreData(!more)
            setEnableLoadMore(more)
        }
    }

    /**
     * 显示列表数据
     * @param data List<WallpaperBean>?
     * @param refresh Boolean
     */
    override fun showListData(data: List<WallpaperBean>?, refresh: Boolean) {
        val refreshLayout = requireView().findViewById<SmartRefreshViewPager2>(R.id.refreshLayout)
        // Both are finished because the caller may be a refresh or a load-more; finishing the one
        // that is not running has no visible effect.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // Null data leaves the list as it is, but the state below is still chosen.
        data?.run {
            if (refresh) {
                adapter.setList(this)
            } else {
                adapter.addData(this)
            }
        }
        // The choice uses the total item count, not this batch. An empty load-more page keeps the
        // content showing, while an empty first refresh shows the empty state.
        if (adapter.itemCount > 0) {
            requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showContent()
        } else {
            requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showEmpty()
        }
    }

    companion object {
        /**
         * The bean may be null, and the page then never requests data.
         */
        fun newInstance(bean: CategoryBean?): WallPaperItemFragment {
            val args = Bundle()
            val fragment = WallPaperItemFragment()
            args.putParcelable("data", bean)
            fragment.arguments = args
            return fragment
        }
    }

}
