/*
 * Shows the photos of one album, passed in as the Parcelable "data" extra, by hosting a
 * SimplePhotoFragment in R.id.frame. Album operations (rename, delete, add media) are handed to
 * AlbumItemPresenter, which answers through the PhotoGridView callbacks below. Which menu and
 * popup actions appear depends on whether the album is a system album and on how many items it
 * holds. Adding media starts a picker with request code 4145. An OK result then opens a bottom
 * list that builds an AddPhotoEntity from SelectionManager's current selection. SelectionManager
 * is shared state: this activity observes it to update the delete bar and clears it before picking
 * and on cancel.
 */
package com.calvelin.gallery.android.ui.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.data.entity.AddPhotoEntity
import com.calvelin.gallery.android.data.entity.PopupItem
import com.calvelin.gallery.android.data.event.RefreshAlbumEvent
import com.calvelin.gallery.android.mvp.presenter.AlbumItemPresenter
import com.calvelin.gallery.android.mvp.view.PhotoGridView
import com.calvelin.gallery.android.ui.photo.SimplePhotoFragment
import com.calvelin.gallery.android.views.AlbumAttachPopupView
import com.calvelin.gallery.android.views.DeleteActionView
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import app.gallery.model.Album
import app.album.format.showToast
import app.album.util.DeleteActionCallback
import app.album.util.DialogHelper
import app.album.util.PermissionHelper
import app.album.util.RxSchedulers
import com.calvelin.gallery.android.data.SelectionManager
import com.dorromex.baselib.utils.RxBus
import java.io.File
import java.util.HashMap
import java.util.Observable
import java.util.Observer
import java.util.concurrent.TimeUnit

/**
 * Registered with ARouter so other screens can open it by this path.
 */
@Route(path = "/album/photo")
class AlbumItemActivity : BaseMvpActivity<PhotoGridView, AlbumItemPresenter>(),
    PhotoGridView, DeleteActionCallback, Observer {

    /**
     * Set once in assignViews from the intent extra; a null extra finishes the activity instead.
     */
    private var album: Album? = null
    /**
     * True from onItemDelete until onCancel; it stops a second DeleteActionView being added and
     * makes Back leave selection mode rather than the screen.
     */
    private var deleteViewShowing = false

    /**
     * Indices are paired with icons in showActionPopup: 0 add, 1 select, 2 edit, 3 delete.
     */
    private val menuTitles = arrayOf("", "", "", "")

    /**
     * Only initialised when the intent carries an album, so onDestroy checks isInitialized before
     * touching it.
     */
    private lateinit var fragmentSimple: SimplePhotoFragment
    private var deleteActionView: DeleteActionView? = null

    /**
     * Returns right after finish() on a missing album, before the fragment is created or added.
     */
    override fun assignViews() {
        val data = intent.getParcelableExtra<Album>("data")
        album = data
        if (data == null) {
            finish()
            return
        }
        presenter.album = data
        app.log.Logger.debug("album:$album")
        album?.let {
            // The empty-state button is shown only for non-system albums; tapping it opens the
            // picker directly, without the storage-permission request the popup path makes.
            fragmentSimple = SimplePhotoFragment.newInstance(it.albumId, showEmptyButton = !it.isSystem)
            fragmentSimple.emptyClickListener = View.OnClickListener {
                openMediaPicker()
            }
            FragmentUtils.add(supportFragmentManager, fragmentSimple, R.id.frame)
            title = it.displayName
        }
    }

    override fun registerEvents() {
        // Lets update() run on every selection change; the observer is removed again in onDestroy.
        SelectionManager.observable().addObserver(this)
    }

    override fun setupPhotos(list: List<com.chad.library.adapter.base.entity.MultiItemEntity>) {
    }

    override fun refreshAlbum(album: Album) {
        app.log.Logger.debug("$album")
        title = album.displayName
        fragmentSimple.refreshAlbum(album)
        // Makes the system call onCreateOptionsMenu again.
        invalidateOptionsMenu()
    }

    override fun addMediasSuccess(vararg mediaIds: String) {
        showToast("", R.mipmap.icon_gou)
    }

    override fun addMediasFailed() {
        showToast("", R.mipmap.icon_cha)
    }

    override fun onBackPressed() {
        // Back first closes the delete bar and clears the selection; only a second press reaches
        // the default handling.
        if (deleteViewShowing) {
            onCancel()
            return
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // System albums get the multi-select menu only when count is above 0, so an empty system
        // album shows no menu; other albums always get the "more" menu.
        if (album?.isSystem == true) {
            if ((album?.count ?: 0L) > 0L) {
                menuInflater.inflate(R.menu.menu_multi_select, menu)
            }
        } else {
            menuInflater.inflate(R.menu.menu_album_more, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_more) {
            showActionPopup()
            return true
        } else if (item.itemId == R.id.menu_select) {
            toggleSelectMode()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showActionPopup() {
        // System albums offer only select; an empty user album gets add, edit and delete without
        // select; otherwise all four entries appear.
        val items = when {
            album?.isSystem == true -> {
                arrayOf(PopupItem(menuTitles[1], R.drawable.ic_popup_select))
            }
            fragmentSimple.adapter.itemCount <= 0 -> {
                arrayOf(
                    PopupItem(menuTitles[0], R.drawable.ic_popup_add),
                    PopupItem(menuTitles[2], R.drawable.ic_popup_edit),
                    PopupItem(menuTitles[3], R.drawable.ic_popup_del),
                )
            }
            else -> {
                arrayOf(
                    PopupItem(menuTitles[0], R.drawable.ic_popup_add),
                    PopupItem(menuTitles[1], R.drawable.ic_popup_select),
                    PopupItem(menuTitles[2], R.drawable.ic_popup_edit),
                    PopupItem(menuTitles[3], R.drawable.ic_popup_del),
                )
            }
        }
        val builder = XPopup.Builder(context)
        builder.autoFocusEditText(false)
        builder.isRequestFocus(true)
        builder.offsetX(-1)
        builder.isDarkTheme(true)
        builder.moveUpToKeyboard(true)
        // The popup is anchored to the toolbar, shifted 1 px left and 10 dp down.
        builder.atView(findViewCached(com.calvelin.gallery.android.R.id.toolBar) as Toolbar)
        builder.popupAnimation(PopupAnimation.NoAnimation)
        builder.enableDrag(false)
        builder.offsetY(SizeUtils.dp2px(10f))
        val popupView: BasePopupView = AlbumAttachPopupView(
            context, items
        ) { position, _ ->
            when {
                // Dispatch goes by icon, not position, because the list differs per case; for
                // example, in the empty case position 1 is edit, not select. Every action runs
                // only after the storage-permission request.
                items[position].icon == R.drawable.ic_popup_add -> PermissionHelper.requestStoragePermissionsForActivity(this, { openMediaPicker() })
                items[position].icon == R.drawable.ic_popup_select -> PermissionHelper.requestStoragePermissionsForActivity(this, { toggleSelectMode() })
                items[position].icon == R.drawable.ic_popup_edit -> PermissionHelper.requestStoragePermissionsForActivity(this, { showRenameDialog() })
                items[position].icon == R.drawable.ic_popup_del -> PermissionHelper.requestStoragePermissionsForActivity(this, { showDeleteAlbumPopup() })
            }
        }
        builder.asCustom(popupView)
        popupView.show()
    }

    private fun openMediaPicker() {
        // The shared selection is emptied first, so the list read in showAddMediaPopup holds only
        // what is picked now.
        SelectionManager.clear()
        val bundle = Bundle()
        bundle.putBoolean("choice_mode", true)
        // 4145 must match the check in onActivityResult.
        ARouter.getInstance().build("/gallery/media").with(bundle).navigation(this, 4145)
    }

    private fun toggleSelectMode() {
        fragmentSimple.registerActionListener()
    }

    private fun showRenameDialog() { //相册命名
        DialogHelper.showAlbumNameDialog(
            this, "", album?.displayName ?: ""
        ) { dialog, result ->
            if (StringUtils.isTrimEmpty(result)) {
                ToastUtils.showShort("相册名称不能为空")
            } else if (result == album?.displayName){ // 名字不变
                dialog.dismiss()
            } else {
                // The new folder is a sibling of the current one; for example, folderPath
                // /sdcard/DCIM/Trip with result "Beach" gives /sdcard/DCIM/Beach.
                val toDir = File(File(album?.folderPath).parentFile, result)
                val newFolderPath = toDir.absolutePath
                val exist = presenter.checkAlbumExist(newFolderPath)
                // On a name clash the dialog stays open, so the user can type another name.
                if (!exist) {
                    presenter.renameAlbum(result)
                    dialog.dismiss()
                } else {
                    ToastUtils.showShort("相册名称已存在")
                }

            }
        }
    }

    override fun renameSuccess() {
        showToast("", R.mipmap.icon_gou)
        hideProgressDialog()
        // Notifies RefreshAlbumEvent subscribers after the progress dialog is hidden.
        RxBus.getInstance().post(RefreshAlbumEvent())
    }

    override fun renameFailed(errorMsg: String) {
        showToast(errorMsg, R.mipmap.icon_cha)
    }

    override fun renameEmptySuccess(album: Album?) {
        // A null album returns before the progress dialog is hidden or the event is posted.
        album ?: return
        app.log.Logger.debug("$album")
        title = album.displayName
        fragmentSimple.refreshAlbum(album)
        invalidateOptionsMenu()
        hideProgressDialog()
        RxBus.getInstance().post(RefreshAlbumEvent())
    }

    override fun resetFragmentPause(isPause: Boolean) {
        // Forwards the pause flag to the fragment's refreshing property.
        fragmentSimple.refreshing = isPause
    }

    private fun showDeleteAlbumPopup() {
        val builder = XPopup.Builder(context)
        builder.isDarkTheme(false)
        builder.autoDismiss(true)
        builder.hasStatusBarShadow(false)
        builder.autoFocusEditText(true)
        builder.enableDrag(false)
        builder.asBottomList(
            "", arrayOf("", "删除相册，同时删除照片"), null, -1, false, { position, _ ->
                when (position) {
                    // Row 0 calls deleteAlbum() with its default argument; row 1, whose label says
                    // the photos are deleted too, passes false.
                    0 -> presenter.deleteAlbum()
                    1 -> presenter.deleteAlbum(false)
                }
            }, R.layout.item_album_popup_bottom, R.layout.item_album_popup_item
        ).show()
    }

    override fun delAlbumSuccess() {
        app.log.Logger.error("")
        showToast("", R.mipmap.icon_gou)
        // Finishing is delayed by 1000 ms and observed on the main thread; the subscription is
        // registered with the presenter through addDisposable.
        presenter.addDisposable(
            io.reactivex.rxjava3.core.Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe {
                    finish()
                })
        // Posted immediately, before the delayed finish runs.
        RxBus.getInstance().post(RefreshAlbumEvent())
    }

    override fun delAlbumFailed(errorMsg: String) {
        showToast(errorMsg, R.mipmap.icon_cha)
    }

    override fun showDelSuccess() {
        RxBus.getInstance().post(RefreshAlbumEvent())
    }

    override fun showDelFailed() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's request code with RESULT_OK goes on; a cancelled pick does nothing.
        if (requestCode == 4145 && resultCode == Activity.RESULT_OK) {
            app.log.Logger.debug("接受到结果，开始复制文件")
            showAddMediaPopup()
        }
    }

    private fun showAddMediaPopup() {
        // The album is captured before the popup opens, so the click lambda needs no null check.
        val localAlbum = album ?: return
        val builder = XPopup.Builder(context)
        builder.isDarkTheme(false)
        builder.autoDismiss(true)
        builder.hasStatusBarShadow(false)
        builder.autoFocusEditText(true)
        builder.enableDrag(false)
        builder.asBottomList(
            "", arrayOf("", ""), null, -1, false, { position, _ ->
                when (position) {
                    // SelectionManager.selectedList() is read at click time; rows 0 and 1 differ
                    // only in the value 1 or 2 passed to AddPhotoEntity.
                    0 -> presenter.addMediasToAlbum(AddPhotoEntity(localAlbum, SelectionManager.selectedList(), 1))
                    1 -> presenter.addMediasToAlbum(AddPhotoEntity(localAlbum, SelectionManager.selectedList(), 2))
                }
            }, R.layout.item_album_popup_bottom, R.layout.item_album_popup_item
        ).show()
    }

    override fun onItemDelete(deleteActionListener: DeleteActionView.DeleteActionListener) {
        // The guard keeps a second call from adding another action view on top of the first.
        if (deleteViewShowing) {
            return
        }
        deleteViewShowing = true

        val actionView = DeleteActionView(this)
        deleteActionView = actionView
        actionView.onDeleteActionListener = deleteActionListener
        // The action view is added to the window's content root, not to this layout.
        val rootView = findViewById<View>(android.R.id.content) as ViewGroup
        rootView.addView(actionView)
        (findViewCached(com.calvelin.gallery.android.R.id.toolBar) as Toolbar).animate()
            .alpha(0f)
            .translationY(-(findViewCached(com.calvelin.gallery.android.R.id.toolBar) as Toolbar).height.toFloat())
            .setDuration(300)
            .withEndAction { (findViewCached(com.calvelin.gallery.android.R.id.toolBar) as Toolbar).visibility = View.INVISIBLE }
            .start()
        deleteActionView?.showActions()
    }

    override fun update(o: Observable?, arg: Any?) {
        // Before the first onItemDelete there is no action view, so this is a no-op.
        deleteActionView?.updateSelection(SelectionManager.selectedCount(), SelectionManager.totalCount())
    }

    override fun onCancel() {
        deleteViewShowing = false

        deleteActionView?.hideActions()
        (findViewCached(com.calvelin.gallery.android.R.id.toolBar) as Toolbar).animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(300)
            .withStartAction { (findViewCached(com.calvelin.gallery.android.R.id.toolBar) as Toolbar).visibility = View.VISIBLE }
            .start()
        SelectionManager.clear()
    }

    override fun onDestroy() {
        // assignViews may have finished early without creating the fragment.
        if (::fragmentSimple.isInitialized) {
            fragmentSimple.emptyClickListener = null
        }
        // Keeps the shared SelectionManager from holding a reference to this activity after it is
        // destroyed.
        SelectionManager.observable().deleteObserver(this)
        super.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_album_photo
    }

    // Views looked up by id are cached here
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Lazily creates the cache. Found views are reused on later calls, while an id that looks up
     * to null is searched again on every call.
     */
    private fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
