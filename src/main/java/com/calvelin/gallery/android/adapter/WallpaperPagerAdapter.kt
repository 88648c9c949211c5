/*
 * Backs a ViewPager2 with one WallPaperItemFragment per category, and the categories list alone
 * sets the page count and each page's content.
 */
package com.calvelin.gallery.android.adapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.ui.wallpaper.WallPaperItemFragment

class WallpaperPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Assigning a new list does not notify the pager by itself; while it is null, the pager has
     * zero pages.
     */
    var categories: List<CategoryBean>? = null

    override fun getItemCount(): Int = categories?.size ?: 0

    override fun createFragment(position: Int) =
        WallPaperItemFragment.newInstance(getCategory(position))

    fun getCategory(position: Int) = categories?.get(position)
}
