/*
 * Shows the media currently held by SelectionManager in a swipeable pager and lets the user
 * select, delete, edit or share a blessing for the page on screen. setupPager copies the selection
 * into the adapter and opens on the page matching the "data" extra. On every page change,
 * updateForPosition resyncs the bottom bar, the options menu and the checkbox from the flags
 * systemUiShown, actionHidden and choiceMode. Deletion asks for storage permission, then shows a
 * confirm dialog, then calls the presenter, which reports back through showDelSuccess or
 * showDelFailed.
 */
package com.calvelin.gallery.android.ui.photo

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.adapter.PhotoPagerAdapter
import com.calvelin.gallery.android.mvp.presenter.PhotoPreviewPresenter
import com.calvelin.gallery.android.mvp.view.PhotoPreView
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import com.calvelin.gallery.android.data.SelectionManager
import app.gallery.model.Album
import app.gallery.model.Medium
import app.album.format.showToast
import app.album.util.DialogHelper
import app.album.util.OnFinishListener
import app.album.util.PermissionHelper
import app.event.AdEvent
import app.album.analytics.UserEventReporter
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * ARouter opens this screen by this path; callers can pass "data" (the starting medium) and
 * "choice_mode".
 */
@Route(path = "/gallery/photo/preview")
class PhotoPreviewActivity : BaseMvpActivity<PhotoPreView, PhotoPreviewPresenter>(),
    PhotoPreView, OnFinishListener {
    /**
     * Each getter calls findViewById on every access, so they only work after the layout has been
     * set.
     */
    private val photoPager: ViewPager get() = findViewById(R.id.photoPager)
    private val checkBox: com.calvelin.gallery.android.widgets.CheckView get() = findViewById(R.id.checkBox)
    private val tvDelete: android.widget.TextView get() = findViewById(R.id.tvDelete)
    private val tvEdit: android.widget.TextView get() = findViewById(R.id.tvEdit)
    private val tvBlessing: android.widget.TextView get() = findViewById(R.id.tvBlessing)
    private val actionLayout: android.widget.LinearLayout get() = findViewById(R.id.actionLayout)
    private val tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)

    /**
     * Assigned only when setupPager finds a non-empty selection; the listeners and presenter
     * callbacks read it after that.
     */
    private lateinit var pagerAdapter: PhotoPagerAdapter

    /**
     * Changed by showSystemUI and hideSystemUI; updateForPosition shows the action bar again only
     * while this is true.
     */
    private var systemUiShown = true
    /**
     * True while the current page is a video or GIF, whose bottom bar is hidden;
     * onCreateOptionsMenu then shows the delete item in the top menu instead.
     */
    private var actionHidden = false
    /**
     * Read from the "choice_mode" extra; in this mode only the checkbox and title are shown and
     * the action layouts stay hidden.
     */
    private var choiceMode = false

    override fun getLayoutResId() = R.layout.activity_photo_pager

    override fun needImmersionBar(): Boolean = false

    override fun assignViews() {
        title = ""

        // Makes the status bar translucent so the pager can draw behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // setupPager may call finish() and return before the adapter exists.
        setupPager()
    }

    override fun registerEvents() {
        photoPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the bars, menu and checkbox in step with the page the user swipes to.
                updateForPosition(position)
            }

        })

        checkBox.setOnClickListener {
            val currentMedia = pagerAdapter.media
            if (currentMedia.isNullOrEmpty()) return@setOnClickListener

            val media = getCurrentMedia()
            media?.let {
                // Toggles the medium in the shared SelectionManager and mirrors it on the
                // checkbox; updateForPosition restores the checkbox state on later page changes.
                if (SelectionManager.isSelected(it)) {
                    SelectionManager.removeMedium(it)
                    checkBox.isChecked = false
                } else {
                    SelectionManager.addMedium(it)
                    checkBox.isChecked = true
                }
            }
        }

        // The bottom delete button takes the same path as the menu delete item: permission, then
        // confirm dialog, then presenter.deleteMedias.
        tvDelete.setOnClickListener(DeleteClickListener(this))

        tvEdit.setOnClickListener {
            val currentMedia = pagerAdapter.media
            if (currentMedia.isNullOrEmpty()) return@setOnClickListener

            // 编辑
            UserEventReporter.reportEvent(AdEvent.PHOTO_EDIT_CLICK)
            try {
                val media = getCurrentMedia()
                media?.let {
                    // Items flagged isGif are refused with a toast before any navigation.
                    if (it.isGif()) {
                        ToastUtils.showShort("GIF图不支持该功能")
                        return@setOnClickListener
                    }
                    presenter.gotoBeauty(it)
                }
            } catch (e: Exception) {
            }

        }

        tvBlessing.setOnClickListener {
            val currentMedia = pagerAdapter.media
            if (currentMedia.isNullOrEmpty()) return@setOnClickListener

            // 祝福
            try {
                val media = pagerAdapter.getMediaItem(photoPager.currentItem)
                media?.let {
                    if (it.isGif()) {
                        ToastUtils.showShort("GIF图不支持该功能")
                        return@setOnClickListener
                    }
                    UserEventReporter.reportEvent(AdEvent.PHOTO_DETAIL_BLESSING_CLICK)
                    // Opens the home page with a "tab" argument that selects the treasure
                    // fragment.
                    ARouter.getInstance().build("/gallery/homepage").with(bundleOf("tab" to "/treasure/fragment"))
                        .navigation()
                }
            } catch (e: Exception) {
            }

        }
    }

    override fun onFinish() {
        // Called through OnFinishListener; whether the bars show or hide is left to the presenter.
        presenter.toggleFullScreen()
    }

    override fun gotoBeauty(medium: Medium) {
        val bundle = bundleOf("data" to medium)
        ARouter.getInstance().build("/photo/prettify")
            .with(bundle)
            .navigation()
    }

    override fun setupPhotos(list: List<MultiItemEntity>) {

    }

    override fun showDelSuccess() {
        // Removes the page that was on screen. If one or more items remain the screen stays open;
        // deleting the only item leaves a count of 0, so the activity finishes.
        pagerAdapter.removeItem(photoPager.currentItem)
        showToast("删除成功", R.mipmap.icon_gou)

        if (pagerAdapter.count >= 1) {
            return
        }

        finish()
    }

    override fun showDelFailed() {
        showToast("删除失败", R.mipmap.icon_cha)
    }

    override fun showSystemUI() {
        systemUiShown = true
        supportActionBar?.show()

        // In choice mode the bottom bar is GONE, so it is not animated.
        if (!choiceMode)
            actionLayout.animate().translationY(0f).setDuration(300).start()
    }

    override fun hideSystemUI() {
        systemUiShown = false
        supportActionBar?.hide()

        if (!choiceMode) {
            // Slides the bar down by its own measured height, so a 150px bar moves 150px below its
            // place; showSystemUI returns it with translationY 0.
            val height = actionLayout.measuredHeight
            actionLayout.animate().translationY(height.toFloat()).setDuration(300).start()
        }
    }

    override fun refreshAlbum(album: Album) {

    }

    /**
     * Linear search using equals. A null input or no match gives 0, so for [a, b, c] an input of c
     * gives 2 and an input of d gives 0.
     */
    private fun indexOfMedia(inputMedium: Medium?, mediumList: List<Medium>): Int {
        var position = 0
        if (inputMedium == null) {
            return position
        }

        for (medium in mediumList) {
            if (medium == inputMedium) {
                return position
            }
            position++
        }

        return 0
    }

    private fun getCurrentMedia(): Medium? {
        return pagerAdapter.getMediaItem(photoPager.currentItem)
    }

    private fun setupPager() {
        var mediaList = SelectionManager.selectedMedia()
        // Copies the list into a new ArrayList, so the adapter's own removals never change
        // SelectionManager's list, which onDestroy may clear.
        mediaList = ArrayList(mediaList)
        if (mediaList.isEmpty()) {
            finish()
            return
        }
        pagerAdapter = PhotoPagerAdapter(this, supportFragmentManager, mediaList as ArrayList)
        photoPager.adapter = pagerAdapter

        choiceMode = intent.getBooleanExtra("choice_mode", false)
        checkBox.visibility = if (choiceMode) View.VISIBLE else View.GONE
        tvTitle.visibility = if (choiceMode) View.VISIBLE else View.GONE

        // The "data" extra picks the first page; if it is missing or not in the list, the pager
        // starts at page 0.
        val position = indexOfMedia(intent.getParcelableExtra("data"), mediaList)
        photoPager.currentItem = position
        updateForPosition(position)
    }


    private fun updateForPosition(position: Int) {

        // Ignores positions past the end, which can happen once items have been removed.
        if (position >= pagerAdapter.count)
            return

        // Action bar and bottom bar
        if (!pagerAdapter.isVideo(position) && !pagerAdapter.isGif(position)) {
            if (!choiceMode) {
                actionLayout.visibility = View.VISIBLE
            } else {
                actionLayout.visibility = View.GONE
            }
            actionHidden = false

            if (systemUiShown) {
                supportActionBar?.show()
            }
        } else {
            actionLayout.visibility = View.GONE
            actionHidden = true
        }

        // Rebuilds the menu so onCreateOptionsMenu picks up the new actionHidden value.
        invalidateOptionsMenu()

        if (choiceMode) {
            val media = pagerAdapter.getMediaItem(position)
            media?.let {
                checkBox.isChecked = SelectionManager.isSelected(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // No menu is inflated in choice mode. Otherwise the top delete item shows only while the
        // bottom bar is hidden, so one delete control is visible at a time.
        if (choiceMode.not()) {
            menuInflater.inflate(R.menu.menu_delete_white, menu)
            menu?.findItem(R.id.menu_delete)?.isVisible = actionHidden
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_delete) {
            UserEventReporter.reportEvent(AdEvent.PHOTO_DELETE_CLICK)
            val media = pagerAdapter.getMediaItem(photoPager.currentItem)
            media?.let {
                // The dialog appears only after storage permission is granted; its text depends on
                // whether the item is a video.
                PermissionHelper.requestStoragePermissionsForActivity(this@PhotoPreviewActivity, {
                    DialogHelper.showAlertDialog(
                        this@PhotoPreviewActivity,
                        if (it.isVideo()) "确定删除这1个视频吗？" else "确定删除这1张图片吗？"
                    ) {
                        presenter.deleteMedias(media)
                    }
                })
            }
        }

        // Delegates to super even after handling delete, returning whatever the base class
        // decides.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        lockPortraitOrientation()
    }

    private fun lockPortraitOrientation() {
        // Runs on every resume and sets the orientation to follow the device sensor.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    // Clears the list returned by selectedMedia() as the screen goes away. A screen recreated
    // after a configuration change, such as rotation, still needs it.
    override fun onDestroy() {
        val mediaList = SelectionManager.selectedMedia()
        if (isFinishing) mediaList?.clear()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // When the screen is held in sensor landscape, back switches it to sensor portrait and
        // does not leave the screen.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Holds the activity so it can read the adapter and presenter; the dialog text always names a
     * photo, even for videos.
     */
    private class DeleteClickListener(private val activity: PhotoPreviewActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentMedia = activity.pagerAdapter.media
            if (currentMedia.isNullOrEmpty()) return
            UserEventReporter.reportEvent(AdEvent.PHOTO_DELETE_CLICK)
            try {
                val media = activity.getCurrentMedia()
                media?.let {
                    PermissionHelper.requestStoragePermissionsForActivity(activity, {
                        DialogHelper.showAlertDialog(
                            activity,
                            "确定删除这1张照片吗？"
                        ) {
                            activity.presenter.deleteMedias(media)
                        }
                    })
                }
            } catch (e: Exception) {
            }
        }
    }
}
