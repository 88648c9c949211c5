/*
 * Plays one video medium taken from the "data" argument in a VideoPlayer. The player pauses and
 * resumes with the fragment and is reset when the view is destroyed. When the player's controls
 * show or hide, the host's action bar does the same.
 */
package com.calvelin.gallery.android.ui.photo

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.muniu.fnalbum.R
import app.gallery.model.Medium
import app.album.util.OnFinishListener
import com.calvelin.gallery.android.widgets.player.VideoPlayer
import com.dorromex.baselib.base.BaseFragment

class VideoItemFragment : BaseFragment() {
    /**
     * Looked up through requireView on each access, so it is valid only while the view exists.
     */
    private val videoPlayer: VideoPlayer get() = requireView().findViewById(R.id.videoPlayer)

    var listener: OnFinishListener? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_item
    }

    override fun onDestroyView() {
        videoPlayer.reset()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a "data" argument the player is never set up or given a listener.
        val data = arguments?.getParcelable<Medium>("data")
        if (data != null) {
            videoPlayer.setUp(data.uri)
            videoPlayer.setDuration(data.videoDuration)
            videoPlayer.onActionVisibleListener = (object : VideoPlayer.OnActionVisibleListener {
                override fun onActionVisible(show: Boolean) {
                    // The host must be an AppCompatActivity, or this cast throws when the controls
                    // toggle.
                    val activity = this@VideoItemFragment.activity as AppCompatActivity

                    if (show) {
                        activity.supportActionBar?.show()
                    } else {
                        activity.supportActionBar?.hide()
                    }
                }
            })
        }
    }

    fun onStateChanged(state: Int) {

    }
}
