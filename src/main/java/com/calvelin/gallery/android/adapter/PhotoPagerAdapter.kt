/*
 * Supplies ViewPager pages for a list of media in the preview activity, building a GIF, image or
 * video fragment for each position. Each fragment carries its medium in its arguments. A click or
 * state listener pointing back at the activity is also set on it. Fragments currently attached are
 * kept by position in a map that instantiateItem fills and destroyItem empties. removeItem changes
 * the list and notifies. Because getItemPosition answers POSITION_NONE, every page is then rebuilt
 * from the new list.
 */
package com.calvelin.gallery.android.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.gallery.model.Medium
import com.calvelin.gallery.android.ui.photo.GifItemFragment
import com.calvelin.gallery.android.ui.photo.PhotoItemFragment
import com.calvelin.gallery.android.ui.photo.PhotoPreviewActivity
import com.calvelin.gallery.android.ui.photo.VideoItemFragment
import com.dorromex.baselib.base.BaseFragment
import java.util.HashMap

class PhotoPagerAdapter(
    val activity: PhotoPreviewActivity,
    fm: FragmentManager,
    var media: List<Medium>
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Position-to-fragment map for pages that are currently attached; an entry lives from
     * instantiateItem until destroyItem.
     */
    private val fragments = HashMap<Int, Fragment>()


    /**
     * The base class calls this only when it needs a fresh fragment for a position; position must
     * lie in 0 until media.size or the list lookup throws.
     */
    override fun getItem(position: Int): Fragment {
        val medium = media[position]
        val bundle = Bundle()
        // The medium is put in the arguments under the key "data", whichever fragment type is
        // chosen below.
        bundle.putParcelable("data", medium)
        val fragment: BaseFragment =
            when{
                // isGif is tested before isImage, so a medium with both flags gets a
                // GifItemFragment. A medium matching no flag also falls back to GifItemFragment.
                medium.isGif() -> {
                    GifItemFragment().apply {
                        clickCallback = this@PhotoPagerAdapter.activity
                        setIndex(position)
                    }
                }
                medium.isImage() -> {
                    // 图片
                    PhotoItemFragment().apply {
                        clickCallback = this@PhotoPagerAdapter.activity
                        setIndex(position)
                    }
                }
                medium.isVideo() -> {
                    // 视频
                    VideoItemFragment().apply {
                        // Video pages get their position through onStateChanged and use listener
                        // instead of clickCallback and setIndex.
                        this.onStateChanged(position)
                        listener = this@PhotoPagerAdapter.activity
                    }
                }
                else -> {
                    GifItemFragment().apply {
                        clickCallback = this@PhotoPagerAdapter.activity
                        setIndex(position)
                    }
                }
            }
        fragment.arguments = bundle
        return fragment
    }

    /**
     * POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
     * recreates all of them through getItem; without it, pages after a removed item would keep
     * showing their old media.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
        return media.size
    }

    /**
     * Out-of-range positions give null here, while isGif and isVideo below throw for the same
     * input.
     */
    fun getMediaItem(position: Int): Medium? {
        return try {
            media[position]
        } catch (e: Exception) {
            null
        }
    }

    fun isGif(position: Int): Boolean {
        return media[position].isGif()
    }


    fun isVideo(position: Int): Boolean {
        return media[position].isVideo()
    }

    /**
     * Whatever fragment the base class returns, restored or new, is recorded under its position.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * minus drops the first element equal to media[position], so with equal duplicates an earlier
     * copy goes; an out-of-range position throws inside the try and is swallowed, leaving list and
     * pages unchanged.
     */
    fun removeItem(position: Int) {
        try {
            media = media.minus(media[position])
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

}
