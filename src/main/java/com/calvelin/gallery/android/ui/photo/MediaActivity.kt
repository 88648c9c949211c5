/*
 * Hosts one SimplePhotoFragment in R.id.frame and configures it from the launching intent. There
 * are three paths: a system ACTION_PICK, where the MIME type sets the image and video flags; an
 * "isPick" extra, which picks images only; or plain browsing, optionally in choice mode. In choice
 * mode, a complete menu item checks SelectionManager and finishes with RESULT_OK once something is
 * selected. The flags are written only in assignViews and then read by the fragment factory and by
 * onCreateOptionsMenu.
 */
package com.calvelin.gallery.android.ui.photo

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.calvelin.gallery.android.data.SelectionManager
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.FragmentUtils
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.mvp.presenter.MediaPresenter
import com.calvelin.gallery.android.mvp.view.MediaView
import com.dorromex.baselib.base.mvp.BaseMvpActivity

@Route(path = "/gallery/media")
class MediaActivity : BaseMvpActivity<MediaView, MediaPresenter>(), MediaView {

    /**
     * Stays -1 when the intent has no "albumId" extra, and is passed unchanged to the fragment.
     */
    private var albumId = -1L
    private var choiceMode = false
    private var pickMode = false
    private var pickImages = false
    private var pickVideos = false

    private lateinit var simplePhotoFragment: SimplePhotoFragment

    override fun assignViews() {
        title = "照片库"
        intent?.let {
            albumId = it.getLongExtra("albumId", -1)
            choiceMode = it.getBooleanExtra("choice_mode", false)
            val localTitle = it.getStringExtra("title")
            if (localTitle != null) {
                // A "title" extra replaces the default title. Without that extra, the default set
                // above stays.
                title = localTitle
            }
        }

        // A pick request always clears choiceMode, even if the "choice_mode" extra was true.
        if (intent.action == Intent.ACTION_PICK) {
            pickMode = true
            choiceMode = false
            if (intent.type?.startsWith("image/") == true
                || intent.type == MediaStore.Images.Media.CONTENT_TYPE) {
                pickImages = true
            }
            if (intent.type?.startsWith("video/") == true
                || intent.type == MediaStore.Video.Media.CONTENT_TYPE) {
                pickVideos = true
            }

            simplePhotoFragment = SimplePhotoFragment.newInstance(
                albumId = albumId,
                singleSelection = false,
                delayTime = false,
                pickMode = pickMode,
                pickImages = pickImages,
                pickVideos = pickVideos,
                pickResult = false
            )
            FragmentUtils.add(supportFragmentManager, simplePhotoFragment, R.id.frame)
        } else {
            // This is an in-app pick without ACTION_PICK. It is fixed to images only, whatever the
            // intent type is.
            val isPick = intent.getBooleanExtra("isPick", false)
            if (isPick) {
                pickMode = true
                choiceMode = false
                pickImages = true
                pickVideos = false

                simplePhotoFragment = SimplePhotoFragment.newInstance(
                    albumId = albumId,
                    singleSelection = false,
                    delayTime = false,
                    pickMode = true,
                    pickImages = pickImages,
                    pickVideos = pickVideos,
                    pickResult = false
                )
                FragmentUtils.add(supportFragmentManager, simplePhotoFragment, R.id.frame)
            } else {
                if (choiceMode) {
                    setSubTitle("请选择图片")
                }

                // Plain browsing uses the two-argument factory, with only the album and
                // choiceMode.
                simplePhotoFragment = SimplePhotoFragment.newInstance(albumId, choiceMode)
                FragmentUtils.add(supportFragmentManager, simplePhotoFragment, R.id.frame)

                simplePhotoFragment.listener = (object : SimplePhotoFragment.SelectionListener {

                })
            }
        }
    }

    private fun confirmSelection() {
        // When SelectionManager holds nothing, a short toast is shown and the activity stays open.
        if (SelectionManager.isEmpty()) {
            ToastUtils.showShort("还未选择照片哦")
        } else {
            // RESULT_OK is set without a data Intent, so the selected items are not carried in the
            // result itself.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The complete item is inflated only in choice mode. Returning true still displays the
        // menu, even when it is empty.
        if (choiceMode) {
            menuInflater.inflate(R.menu.menu_complete, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_complete) {
            confirmSelection()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutResId(): Int = R.layout.activity_media

    override fun registerEvents() {
    }
}
