/*
 * Shows one paged template list chosen by router extras and opens the maker screen for a tapped
 * item. assignViews injects the extras, leaves at once if id or type is missing, and then asks for
 * the first page. Pull-to-refresh asks for the first page again, and load-more asks for the next.
 * The presenter replies through setListData, whose isRefresh flag picks between replacing and
 * appending, or through setListErrData.
 */
package com.calvelin.gallery.android.ui.prettify

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.adapter.PrettifyListAdapter
import com.calvelin.gallery.android.data.entity.ListBean
import com.calvelin.gallery.android.data.entity.PrettifyListBean
import com.calvelin.gallery.android.mvp.presenter.HotListPresenter
import com.calvelin.gallery.android.mvp.view.HotListView
import com.calvelin.gallery.android.widgets.decoration.HotListSpanMarginDecoration
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import com.dorromex.baselib.view.LoadingLayout

@Route(path = "/template/list")
class HotListActivity : BaseMvpActivity<HotListView, HotListPresenter>(), HotListView {

    /**
     * Filled by ARouter.inject in assignViews, so they stay empty strings until that call.
     */
    @JvmField
    @Autowired(name = "id")
    var listId = ""

    @JvmField
    @Autowired(name = "name")
    var listName = ""

    @JvmField
    @Autowired(name = "type")
    var listType = ""

    private val pageSize = 12

    private lateinit var adapter: PrettifyListAdapter

    override fun getLayoutResId(): Int {
        return R.layout.activity_hot_list
    }

    override fun assignViews() {
        ARouter.getInstance().inject(this)
        // listName is not checked, so an empty title is allowed.
        if (listId.isEmpty() || listType.isEmpty()) {
            finish()
            return
        }

        setTitle(listName)

        adapter = PrettifyListAdapter()
        findViewById<RecyclerView>(R.id.HotListRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.HotListRecyclerView).addItemDecoration(HotListSpanMarginDecoration())
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            // Items that are not ListBean are ignored. The list's own type is forwarded along with
            // the item's title, id and video.
            if (item is ListBean) {
                ARouter.getInstance().build("/blessing/make")
                    .withString("name", item.title)
                    .withString("id", item.id.toString())
                    .withString("videoUrl", item.video)
                    .withString("type", listType)
                    .navigation()
            }
        }
        // true asks for the first page and false for the next one. The page size of 12 goes with
        // every request.
        presenter.getListData(listId, pageSize, true)

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter.getListData(listId, pageSize, true)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            presenter.getListData(listId, pageSize, false)
        }
    }

    override fun registerEvents() {
    }

    override fun setListData(bean: PrettifyListBean, isRefresh: Boolean) {
        findViewById<LoadingLayout>(R.id.hotListLoadingLayout).showContent()
        // A null or empty page ends the load-more spinner and turns load-more off, leaving the
        // adapter unchanged. The next non-empty page turns it back on.
        if (bean.list.isNullOrEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            if (!isRefresh) {
                adapter.addData(bean.list)
            } else {
                adapter.setList(bean.list)
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        }
    }

    override fun setListErrData() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
        findViewById<LoadingLayout>(R.id.hotListLoadingLayout).showError()
    }

    override fun needImmersionBar(): Boolean {
        return true
    }
}
