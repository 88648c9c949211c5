/*
 * Shows a grid of media from one album, and the same grid serves for browsing, for picking one
 * item, and for multi-select deletion. newInstance packs the options into arguments, which
 * onCreate reads back. loadPhotos asks for storage permission and has the presenter load the
 * media, which come back through setupPhotos. A content observer on the image and video URIs
 * reloads the grid when the store changes. Long-press and the host's DeleteActionView callbacks
 * drive a selection kept in SelectionManager, which the preview screen and the delete dialog also
 * read.
 */
package com.calvelin.gallery.android.ui.photo

import android.app.Activity
import android.content.Intent
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.adapter.PhotoGridAdapter
import com.calvelin.gallery.android.data.SelectionManager
import app.gallery.model.Album
import app.gallery.model.Medium
import app.gallery.constant.UriConstant
import com.calvelin.gallery.android.mvp.presenter.PhotoPagePresenter
import com.calvelin.gallery.android.mvp.view.PhotoView
import app.album.util.DialogHelper
import app.album.util.DeleteActionCallback
import app.album.util.PermissionHelper
import com.calvelin.gallery.android.views.DeleteActionView
import com.calvelin.gallery.android.widgets.decoration.PhotoSpanMarginDecoration
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 图片列表
 */
open class SimplePhotoFragment : BaseMvpFragment<PhotoView, PhotoPagePresenter>(), PhotoView, DeleteActionView.DeleteActionListener {
    /**
     * Looked up on each access through requireView, so this only works while the view exists and
     * throws before onCreateView or after onDestroyView.
     */
    private val recyclerPhoto: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.recyclerPhoto)
    private val loadingLayout: com.dorromex.baselib.view.LoadingLayout get() = requireView().findViewById(R.id.loadingLayout)

    companion object {
        fun newInstance(
                albumId: Long = -1,
                choiceMode: Boolean = false,
                groupByDate: Boolean = true,
                maxCount: Int = 100,
                clickAble: Boolean = true,
                longClickAble: Boolean = true,
                isPickIntent: Boolean = false,
                isImagePickIntent: Boolean = false,
                isVideoPickIntent: Boolean = false,
                showEmptyButton: Boolean = true
        ): SimplePhotoFragment {
            // The keys and defaults here must match the ones onCreate reads, or an option silently
            // falls back to its default.
            val bundle = Bundle().apply {
                putLong("albumId", albumId)
                putBoolean("isChoiceMode", choiceMode)
                putBoolean("groupByDate", groupByDate)
                putInt("maxCount", maxCount)
                putBoolean("clickAble", clickAble)
                putBoolean("longClickAble", longClickAble)
                putBoolean("isPickIntent", isPickIntent)
                putBoolean("isImagePickIntent", isImagePickIntent)
                putBoolean("isVideoPickIntent", isVideoPickIntent)
                putBoolean("showEmptyButton", showEmptyButton)
            }
            return SimplePhotoFragment().apply {
                arguments = bundle
            }
        }

        // The picker names the pick options its own way; it passes false for the flags that have
        // no option here.
        fun newInstance(albumId: Long, singleSelection: Boolean, delayTime: Boolean, pickMode: Boolean,
                        pickImages: Boolean, pickVideos: Boolean, pickResult: Boolean) =
            newInstance(albumId, isPickIntent = pickMode, isImagePickIntent = pickImages, isVideoPickIntent = pickVideos)
    }

    var albumId = -1L
        private set
    var choiceMode = false
    var groupByDate = true

    private var clickAble = true
    private var longClickAble = true
    private var showEmptyButton = true

    var refreshing = false

    var isPickIntent = false
    var isImagePickIntent = false
    var isVideoPickIntent = false

    var listener: SelectionListener? = null
    var emptyClickListener: View.OnClickListener? = null

    interface SelectionListener

    /**
     * Reloads on any change under the image or video URIs, including child URIs, as registered in
     * registerEvents. While refreshing is true, changes are ignored. It is unregistered in
     * onDestroyView, so the view lookups in loadPhotos are not reached after the view is gone.
     */
    private val mediaObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            if (!refreshing) {
                loadPhotos()
            }
        }
    }

    val adapter = PhotoGridAdapter()

    override fun showDelSuccess() {

    }

    override fun showDelFailed() {

    }

    /**
     * Reached from taps on either tvSelectAll or cbGridPhoto, as registered in assignViews, and
     * toggles the selection at that adapter position.
     */
    private fun toggleItemSelection(item: View?, position: Int) {
        adapter.toggleSelect(position)
    }

    private fun onItemClick(position: Int, view: View?) {
        if (!clickAble) {
            return
        }
        // Disabling the tapped view stops a quick second tap from opening the preview twice. It is
        // turned back on in onArrival, or when the navigation is lost or interrupted.
        view?.isEnabled = false
        val data = adapter.getItem(position)
        if (data is Medium) {
            // In pick mode the tapped item's URI goes back as the activity result, and the
            // activity closes without opening a preview.
            if (isPickIntent) {
                val intent = Intent().apply {
                    setData(data.uri)
                }
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            } else {
                // The whole grid's media are handed over first, so the preview can page through
                // the same items.
                SelectionManager.update(adapter.data.filterIsInstance<Medium>())
                val bundle = Bundle().apply {
                    putParcelable("data", data)
                    putBoolean("choice_mode", choiceMode)
                }
                ARouter.getInstance().build("/gallery/photo/preview").with(bundle).navigation(context, object : NavigationCallback {
                    override fun onFound(postcard: Postcard?) {

                    }

                    override fun onLost(postcard: Postcard?) {
                        view?.isEnabled = true
                    }

                    override fun onArrival(postcard: Postcard?) {
                        view?.isEnabled = true
                    }

                    override fun onInterrupt(postcard: Postcard?) {
                        view?.isEnabled = true
                    }

                })
            }
        }
    }

    private fun onItemLongClick(position: Int) {
        if (!longClickAble) {
            return
        }
        val data = adapter.getItem(position)
        // Only media react to a long press, and section headers are ignored.
        if (data is Medium) {
            // The host is registered for delete actions before the first item is added. This only
            // happens when the activity implements DeleteActionCallback.
            registerActionListener()
            SelectionManager.add(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.tbruyelle.rxpermissions3.RxPermissions(this)
        arguments?.let {
            albumId = it.getLong("albumId", -1)
            choiceMode = it.getBoolean("isChoiceMode", false)
            groupByDate = it.getBoolean("groupByDate", true)

            clickAble = it.getBoolean("clickAble", true)
            longClickAble = it.getBoolean("longClickAble", true)

            isPickIntent = it.getBoolean("isPickIntent", false)
            isImagePickIntent = it.getBoolean("isImagePickIntent", false)
            isVideoPickIntent = it.getBoolean("isVideoPickIntent", false)

            showEmptyButton = it.getBoolean("showEmptyButton", true)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_photo2
    }

    /**
     * Selection mode starts from the choiceMode argument, and loading starts as soon as the views
     * are wired.
     */
    override fun assignViews(rootView: View?) {
        recyclerPhoto.adapter = adapter
        adapter.setSelectMode(choiceMode)
        adapter.addChildClickViewIds(R.id.tvSelectAll, R.id.cbGridPhoto)
        recyclerPhoto.addItemDecoration(PhotoSpanMarginDecoration())
        // With change animations off, the rebinds caused by selection toggles redraw in place
        // instead of cross-fading.
        if (recyclerPhoto.itemAnimator is SimpleItemAnimator) {
            (recyclerPhoto.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        if (!showEmptyButton) {
            loadingLayout.setEmptyButtonText("")
        }
        loadPhotos()
    }

    override fun onDestroyView() {
        requireActivity().contentResolver.unregisterContentObserver(mediaObserver)
        super.onDestroyView()
    }

    // The host activity must implement DeleteActionCallback, or the cast throws.
    override fun onCancelClick() {
        (activity as DeleteActionCallback).onCancel()
        SelectionManager.clear()
        adapter.notifyDataSetChanged()
    }

    /**
     * A true flag clears the selection, and a false one selects every item.
     */
    override fun onSelectAllClick(isSelectAll: Boolean) {
        if (isSelectAll) {
            adapter.clearSelection()
        } else {
            adapter.selectAll()
        }
    }

    override fun onDeleteClick() {
        if (SelectionManager.isEmpty()) {
            return
        }
        // The confirm action deletes every selected medium through the presenter, as varargs, then
        // tells the host to leave action mode. Cancelling the dialog leaves the selection as it
        // is.
        DialogHelper.showAlertDialog(requireActivity(), "确定删除这${SelectionManager.getSelectedNum()}张照片吗？") {
            presenter.deleteMedias(*SelectionManager.getSelectedList().toTypedArray())
            (activity as DeleteActionCallback).onCancel()
        }
    }

    /**
     * Entering action mode always starts from an empty selection and switches the adapter into
     * select mode.
     */
    override fun onActionShow() {
        // The grid's media are what select-all and the selection count are measured against.
        SelectionManager.update(adapter.data.filterIsInstance<Medium>())
        SelectionManager.clear()
        choiceMode = true
        adapter.setSelectMode(true)
    }

    override fun onActionHide() {
        choiceMode = false
        adapter.setSelectMode(false)
    }

    /**
     * When permission is granted, the presenter loads the album, grouped by date if asked and
     * filtered by the pick flags. When it is refused, the error state is shown, and its retry
     * button calls here again.
     */
    private fun loadPhotos() {
        try {
            PermissionHelper.requestStoragePermissionsForFragment(this, {
                presenter.loadMedias(requireActivity(), albumId, groupByDate, isImagePickIntent, isVideoPickIntent)
            }, {
                loadingLayout.showError()
            })
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Switching albums just replaces albumId and reloads, and the choice and pick options are
     * kept.
     */
    override fun refreshAlbum(album: Album) {
        this.albumId = album.albumId
        loadPhotos()
    }

    override fun registerEvents() {
        requireActivity().contentResolver.registerContentObserver(UriConstant.getImageUri(), true, mediaObserver)
        requireActivity().contentResolver.registerContentObserver(UriConstant.getVideoUri(), true, mediaObserver)

        // The layout must give recyclerPhoto a GridLayoutManager, or this cast throws. Section
        // items take 3 spans and media take 1, so in a 3-span grid each header fills a full row.
        val layoutManager = recyclerPhoto.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.isSectionItem(position)) {
                    3
                } else {
                    1
                }
            }
        }

        adapter.setOnItemClickListener(OnItemClickListener { _, view, position ->
            onItemClick(position, view)
        })
        // Returning true consumes the long press, so no click follows it.
        adapter.setOnItemLongClickListener(OnItemLongClickListener { _, _, position ->
            onItemLongClick(position)
            true
        })
        adapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            toggleItemSelection(view, position)
        })
        loadingLayout.setOnEmptyClickListener(View.OnClickListener {
            emptyClickListener?.onClick(it)
        })
        loadingLayout.setOnRetryClickListener(View.OnClickListener { loadPhotos() })
    }

    /**
     * A loading screen is only shown while the grid is empty, so a reload over existing items
     * keeps them on screen.
     */
    override fun showLoadingView() {
        if (adapter.itemCount <= 0) {
            super.showLoadingView()
        }
    }

    /**
     * The list replaces the adapter's data outright. An empty result shows the empty state instead
     * of the grid.
     */
    override fun setupPhotos(list: List<MultiItemEntity>) {
        adapter.setList(list)

        if (list.isEmpty()) {
            showEmptyView()
        } else {
            showContentView()
        }
    }

    /**
     * Only redraws every item, and the selection itself is held by the adapter and
     * SelectionManager.
     */
    override fun selectAllItems() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Hands this fragment to the host as the target for delete actions. This does nothing when the
     * activity does not implement DeleteActionCallback.
     */
    fun registerActionListener() {
        if (activity is DeleteActionCallback) {
            (activity as DeleteActionCallback).onItemDelete(this)
        }
    }
}
