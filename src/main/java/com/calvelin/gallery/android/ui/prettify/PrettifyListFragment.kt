/*
 * Shows a grid of template groups that the presenter fetches for the type in the fragment
 * arguments, and routes taps to other screens. assignViews builds the adapter before it asks the
 * presenter for data, because setListData writes into the shared items list and the lateinit
 * newAdapter. setListData and setListErrData both switch the loading layout. Group headers take a
 * whole row, and the click listener tells headers from templates by entity type: templates open
 * the make screen, and headers flagged with more open a full list.
 */
package com.calvelin.gallery.android.ui.prettify

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.adapter.PrettifyAdapter
import com.calvelin.gallery.android.data.entity.TempData
import com.calvelin.gallery.android.data.entity.TemplateListBean
import com.calvelin.gallery.android.data.entity.TemplateListBeanItem
import com.calvelin.gallery.android.mvp.presenter.PrettifyListPresenter
import com.calvelin.gallery.android.mvp.view.PrettifyListView
import com.calvelin.gallery.android.widgets.decoration.PrettifySpanMarginDecoration
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import com.dorromex.baselib.view.LoadingLayout

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener

import app.album.analytics.UserEventReporter

class PrettifyListFragment : BaseMvpFragment<PrettifyListView, PrettifyListPresenter>(), PrettifyListView {

    /**
     * Backing list handed to the adapter, holding group headers and their template items mixed in
     * one flat sequence.
     */
    private val items = ArrayList<MultiItemEntity>()
    private lateinit var newAdapter: PrettifyAdapter
    /**
     * Set once the list is requested and passed as the type extra on every navigation; stays null
     * when no FromType argument was given.
     */
    var fromType: String? = null
        private set

    fun newInstance(type: String): PrettifyListFragment {
        val args = Bundle()
        args.putString("FromType", type)
        val fragment = PrettifyListFragment()
        fragment.arguments = args
        return fragment
    }

    override fun assignViews(view: View?) {
        val type = arguments?.getString("FromType")
        initPlaceholder()
        setupRecyclerView()
        // Without a FromType argument no request is made, so this fragment never switches the
        // loading layout to content or error.
        type?.run {
            fromType = this
            presenter.getList(this)
        }
    }

    fun initPlaceholder(){
    }

    fun setupRecyclerView() {
        newAdapter = PrettifyAdapter(items)
        requireView().findViewById<RecyclerView>(R.id.NewRecyclerView).adapter = newAdapter
        // The cast expects the layout to give the RecyclerView a GridLayoutManager; any other
        // manager, or none, makes it throw.
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.NewRecyclerView)
            .layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(pos: Int): Int {
                // Header rows claim 3 spans and templates 1 each, so in a 3-span grid a header
                // fills its own row and templates sit three across.
                return if (newAdapter.isTitleType(pos)) {
                    3
                } else {
                    1
                }
            }

        }

        requireView().findViewById<RecyclerView>(R.id.NewRecyclerView)
            .addItemDecoration(PrettifySpanMarginDecoration())

        newAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(base: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                val model: MultiItemEntity = newAdapter.getItem(pos)
                if (model is TempData) {
                    // The template's ctitle decides which of two click events is reported; any
                    // other title counts as the hot event.
                    if (model.ctitle == "新上模板") {
                        UserEventReporter.reportBeautifyNewClick(model.id)
                    } else {
                        UserEventReporter.reportBeautifyHotClick(model.id)
                    }
                    ARouter.getInstance().build("/blessing/make")
                        .withString("name", model.title)
                        .withString("id", model.id.toString())
                        .withString("videoUrl", model.video)
                        .withString("type", fromType).navigation()
                }

                if (model is TemplateListBeanItem) {
                    // Only headers whose more equals 1 open the full template list; taps on other
                    // headers do nothing.
                    if (model.more == 1) {
                        ARouter.getInstance().build("/template/list").withString(
                            "id",
                            model.id.toString()
                        ).withString("name", model.title)
                            .withString("type", fromType).navigation()
                    }
                }
            }
        })
    }

    override fun getLayoutResId(): Int = com.muniu.fnalbum.R.layout.fragment_prettify_list


    override fun registerEvents() {

    }

    override fun setListData(bean: TemplateListBean) {
        // Content is shown even for an empty result, and in that case the rows from the previous
        // load stay in place.
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showContent()
        if (!bean.isEmpty()) {
            // Flattens each group into its header followed by its children. Two groups of three
            // give 8 rows. Each call replaces the rows of the one before.
            items.clear()
            bean.forEach {
                items.add(it)
                items.addAll(it.list)
            }
            newAdapter.setList(items)
        }
    }

    override fun setListErrData() {
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showError()
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
