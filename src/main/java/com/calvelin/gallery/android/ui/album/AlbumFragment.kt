/*
 * Shows albums in a sectioned grid, with a toolbar menu item, and the empty-state click, that open
 * a dialog for creating an album. Every refresh path goes through reloadAlbums, which loads via
 * the presenter only once storage permission is granted. Those paths are a content observer on two
 * URIs, an RxBus RefreshAlbumEvent, the retry click and a successful add. The presenter answers
 * through setupAlbums or the add callbacks. onDestroyView removes the observer, the RxBus
 * subscription and the loading-layout listeners.
 */
package com.calvelin.gallery.android.ui.album

import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.adapter.AlbumAdapter
import app.gallery.constant.UriConstant
import app.gallery.model.Album
import com.calvelin.gallery.android.data.event.RefreshAlbumEvent
import com.calvelin.gallery.android.mvp.presenter.AlbumPresenter
import com.calvelin.gallery.android.mvp.view.AlbumView
import app.album.util.DialogHelper
import app.album.util.PermissionHelper
import app.album.analytics.UserEventReporter
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import com.dorromex.baselib.view.LoadingLayout

import com.dorromex.baselib.utils.RxBus
import com.blankj.utilcode.util.StringUtils
import com.tbruyelle.rxpermissions3.RxPermissions

import com.chad.library.adapter.base.entity.MultiItemEntity

import io.reactivex.rxjava3.functions.Consumer

@Route(path = "/album/fragment")
class AlbumFragment : BaseMvpFragment<AlbumView, AlbumPresenter>(), AlbumView {

    /**
     * Set in registerEvents and unregistered in onDestroyView, so onDestroyView throws if
     * registerEvents never ran.
     */
    private lateinit var contentObserver: ContentObserver

    private val albumAdapter = AlbumAdapter()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_album
    }

    override fun assignViews(view: View) {
        val toolbar = requireView().findViewById<Toolbar>(id.toolBar)
        toolbar.title = ""
        toolbar.inflateMenu(R.menu.menu_album_add)
        toolbar.navigationIcon = null
        // Returns true for every item, so all menu clicks count as consumed, even ones other than
        // the add item.
        toolbar.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.menu_album_add) {
                showAddAlbumDialog()
            }
            true
        }

        val albumRecycler = requireView().findViewById<RecyclerView>(id.recyclerSystemAlbum)
        albumRecycler.adapter = albumAdapter

        reloadAlbums()
    }

    override fun registerEvents() {
        albumAdapter.setOnItemClickListener { adapter, view, position ->
            val obj = albumAdapter.getItem(position)
            // Entities of any other type are ignored on click.
            if (obj is Album) {
                ARouter.getInstance().build("/album/photo")
                    .withParcelable("data", obj).navigation()
            }
        }

        // Handler() binds to the calling thread's looper, so onChange, and with it reloadAlbums,
        // runs on that thread.
        contentObserver = object : ContentObserver(Handler()) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                reloadAlbums()
            }
        }

        // 监听相册改变
        requireActivity().contentResolver.registerContentObserver(
            UriConstant.primaryContentUri(),
            true,
            contentObserver
        )
        // Both URIs share one observer, and true also reports changes under descendant URIs, so a
        // change under either one triggers a reload.
        requireActivity().contentResolver.registerContentObserver(
            UriConstant.secondaryContentUri(),
            true,
            contentObserver
        )

        val loadingLayout = requireView().findViewById<LoadingLayout>(id.loadingLayout)

        loadingLayout.setOnEmptyClickListener(View.OnClickListener {
            showAddAlbumDialog()
        })

        loadingLayout.setOnRetryClickListener(View.OnClickListener {
            reloadAlbums()
        })

        // The cast relies on the layout giving this RecyclerView a GridLayoutManager; any other
        // manager throws ClassCastException.
        val layoutManager = (requireView().findViewById<RecyclerView>(id.recyclerSystemAlbum)
            .layoutManager as GridLayoutManager)

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val isHeader = albumAdapter.isSectionPosition(position)
                // Section positions take 2 spans and albums take 1. With a span count of 2, a
                // header fills a row and albums sit two per row.
                return if (isHeader) {
                    2
                } else {
                    1
                }
            }
        }

        // Subscribed with this as the owner, so unregister(this) in onDestroyView removes it.
        RxBus.getInstance()
            .subscribe(this, RefreshAlbumEvent::class.java, Consumer<RefreshAlbumEvent> { reloadAlbums() })

    }

    /**
     * If permission is denied, the error state is shown, and its retry click calls this method
     * again.
     */
    private fun reloadAlbums() {
        PermissionHelper.requestStoragePermissionsForFragment(
            this,
            { presenter.loadAlbums(requireActivity()) },
            { requireView().findViewById<LoadingLayout>(id.loadingLayout).showError() })
    }

    override fun setupAlbums(albums: List<MultiItemEntity>) {
        albumAdapter.setList(albums)
        // The empty view's click opens the add-album dialog, set up in registerEvents.
        if (albums.isEmpty()) {
            showEmptyView()
        } else {
            showContentView()
        }
    }

    override fun addAlbumsSuccess(albumName: String, folderPath: String) {

    }

    override fun addAlbumSuccess(album: Album) {
        // Refreshes the grid, then opens the new album's photo page.
        reloadAlbums()
        ARouter.getInstance().build("/album/photo")
            .withParcelable("data", album).navigation()
    }

    override fun addAlbumFailed() {
        ToastUtils.showShort("")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // RxPermissions is created here in onCreate, before the fragment starts, as that library
        // requires; the instance itself is not kept.
        RxPermissions(this)
    }

    override fun showLoadingView() {
        val albums = albumAdapter.data
        // Once the adapter holds data, the loading view is skipped, so a refresh leaves the
        // current grid visible.
        if (albums == null || albums.isEmpty()) {
            super.showLoadingView()
        }
    }

    private fun showAddAlbumDialog() {
        PermissionHelper.requestStoragePermissionsForFragment(this, {
            DialogHelper.showAlbumNameDialog(
                requireActivity(),
                "",
                text = ""
            ) { dialog, inputText ->
                if (StringUtils.isTrimEmpty(inputText)) {
                    ToastUtils.showShort("相册名不能为空")
                } else if (presenter.checkAlbumExist(inputText)) {
                    ToastUtils.showShort("该目录已存在")
                } else {
                    presenter.addAlbum(inputText)
                    dialog.dismiss()
                }
            }
        })
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while the view still exists, since requireView below
        // would throw once it is gone.
        RxBus.getInstance()
            .unregister(this)
        requireContext().contentResolver.unregisterContentObserver(contentObserver)
        val loadingLayout = requireView().findViewById<LoadingLayout>(id.loadingLayout)
        loadingLayout.setOnEmptyClickListener(null)
        loadingLayout.setOnRetryClickListener(null)
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reports only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            UserEventReporter.reportMainTabClick("")
        }
    }
}
