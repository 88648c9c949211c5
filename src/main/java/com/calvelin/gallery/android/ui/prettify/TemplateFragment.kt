/*
 * Shows a grid of template sections for one of two data kinds, picked by the routed "type"
 * argument, and opens the make or list screen when an entry is tapped. assignViews first lets
 * ARouter fill type and showBack, then maps type to dataType and a title. It sets up the toolbar
 * and grid, then asks BoxListPresenter for the list. The presenter answers through setListData or
 * setListErrData, which switch the LoadingLayout between content, empty and error. The retry
 * handler repeats the same request with the stored dataType.
 */
package com.calvelin.gallery.android.ui.prettify

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.adapter.PrettifyAdapter
import com.calvelin.gallery.android.data.entity.TempData
import com.calvelin.gallery.android.data.entity.TemplateListBean
import com.calvelin.gallery.android.data.entity.TemplateListBeanItem
import com.calvelin.gallery.android.mvp.presenter.BoxListPresenter
import com.calvelin.gallery.android.mvp.view.BoxListView
import com.calvelin.gallery.android.widgets.decoration.PrettifySpanMarginDecoration
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import app.album.analytics.UserEventReporter

@Route(path = "/template/fragment")
class TemplateFragment : BaseMvpFragment<BoxListView, BoxListPresenter>(), BoxListView {
    /**
     * Each of these view properties looks up its view on every access and throws through
     * requireView when no view exists, so they are usable only while the fragment has a view.
     */
    private val toolBar: androidx.appcompat.widget.Toolbar get() = requireView().findViewById(R.id.toolBar)
    private val tvTitle: android.widget.TextView get() = requireView().findViewById(R.id.tvTitle)
    private val recyclerList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerList)
    private val loadingLayout: com.dorromex.baselib.view.LoadingLayout get() = requireView().findViewById(R.id.loadingLayout)
    /**
     * The default "1" is always overwritten by injection in assignViews, which throws if the
     * arguments carry no "type" string.
     */
    @JvmField
    @Autowired
    var type: String = "1"
    /**
     * Starts empty. setListData replaces its contents, and both the span lookup and the click
     * handler read items from it by position.
     */
    private val adapter: PrettifyAdapter = PrettifyAdapter(listOf())
    /**
     * Both are set in assignViews before anything reads them. dataType is what the presenter
     * request and the routes to the next screens carry.
     */
    lateinit var dataType: String
    lateinit var name: String

    @JvmField
    @Autowired
    var showBack: Boolean = false


    override fun assignViews(view: View?) {
        ARouter.getInstance().inject(this)
        // Unknown types fall back to the same values as "1", so any type other than "2" shows the
        // "face" list.
        when (type) {
            "1" -> {
                dataType = "face"
                name = "变身主角"
            }
            "2" -> {
                dataType = "wish"
                name = "个性化祝福"
            }
            else -> {
                dataType = "face"
                name = "变身主角"
            }
        }
        // With showBack, navigation closes the host activity and the title goes into tvTitle.
        // Without it, the icon is removed, taps do nothing and the toolbar itself carries the
        // title.
        if (showBack) {
            toolBar.setNavigationOnClickListener { requireActivity().finish() }
            tvTitle.text = name
            toolBar.title = ""
        } else {
            tvTitle.text = ""
            toolBar.title = name
            toolBar.navigationIcon = null
            toolBar
                .setNavigationOnClickListener(NoOpClickListener)
        }

        recyclerList.adapter = adapter
        // Title items fill a whole row of the three-column grid
        (recyclerList.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Example: a section header at position 0 takes all 3 spans, so the three
                    // template items after it share the next row.
                    return if (adapter.isTitleType(position)) {
                        3
                    } else {
                        1
                    }
                }
            }
        recyclerList.addItemDecoration(PrettifySpanMarginDecoration())
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Template entries report a click, then open the make screen with their title, id,
            // video URL and this screen's dataType. The id is passed as a string.
            if (item is TempData) {
                // Which analytics event fires depends only on whether the item's ctitle equals
                // this fixed section label.
                if (TextUtils.equals(
                        item.ctitle,
                        "新上模板"
                    )
                ) {
                    UserEventReporter
                        .reportBeautifyNewClick(item.id)
                } else {
                    UserEventReporter
                        .reportBeautifyHotClick(item.id)
                }
                ARouter.getInstance()
                    .build("/blessing/make")
                    .withString("name", item.title)
                    .withString("id", item.id.toString() + "")
                    .withString("videoUrl", item.video)
                    .withString("type", dataType)
                    .navigation()
            }
            // A section header opens its full list only when more is 1; other headers ignore the
            // tap.
            if (item is TemplateListBeanItem) {
                if (item.more == 1) {
                    ARouter.getInstance()
                        .build("/template/list")
                        .withString("id", item.id.toString() + "")
                        .withString("name", item.title)
                        .withString("type", dataType)
                        .navigation()
                }
            }
        }
        // Loading starts as soon as the views are set up, and the result arrives through
        // setListData or setListErrData.
        presenter.getList(dataType)

    }

    override fun registerEvents() {
        loadingLayout.setOnRetryClickListener({ presenter.getList(dataType) })
    }

    override fun setListData(bean: TemplateListBean) {
        // Each header is followed directly by its own templates, so two sections of three items
        // give eight rows. An empty response keeps the adapter's previous items, so the empty
        // state shows only if the adapter already held nothing.
        if (!bean.isEmpty()) {
            val list = mutableListOf<com.chad.library.adapter.base.entity.MultiItemEntity>()
            bean.forEach {
                list.add(it)
                list.addAll(it.list)
            }
            adapter.setList(list)
        }
        if (adapter.itemCount <= 0) {
            loadingLayout.showEmpty()
        } else {
            loadingLayout.showContent()
        }
    }

    override fun setListErrData() {
        loadingLayout.showError()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_template_list
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Used where a listener is needed but a tap must do nothing. Being an object, one instance
     * serves every fragment.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }

    }
}
