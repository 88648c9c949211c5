/*
 * Serves a fixed list of fragments to a pager by position. The count is the list size, and a
 * position outside the list throws IndexOutOfBoundsException.
 */
package com.calvelin.gallery.android.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class KotlinPagerAdapter(fragmentList: List<Fragment>,fm:FragmentManager) :
    FragmentPagerAdapter(fm) {

    // 用于存储 Fragment 列表
    @JvmField
    val fragments = fragmentList

    // 返回 Fragment 的数量
    override fun getCount(): Int {
        return fragments.size
    }

    // 根据位置返回对应的 Fragment
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
