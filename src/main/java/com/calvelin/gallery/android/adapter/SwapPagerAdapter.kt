/*
 * Gives a ViewPager2 one SwapFragment per category. While categories is null there are zero pages.
 * Assigning categories does not notify the adapter.
 */
package com.calvelin.gallery.android.adapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.ui.swapbg.SwapFragment

class SwapPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    var categories: List<CategoryBean>? = null
    override fun getItemCount(): Int {
        return categories?.size ?: 0
    }

    override fun createFragment(position: Int): SwapFragment {
        return SwapFragment.newInstance(getCategory(position))
    }

    /**
     * Yields null only while categories is null; an out-of-range index throws.
     */
    fun getCategory(position: Int) = categories?.get(position)
}
