package com.calvelin.gallery.android.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.util.thread.AppExecutors
import app.album.callback.OnIndexChangedListener
import app.log.Logger
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.ui.swapbg.SwapAdFragment
import com.calvelin.gallery.android.ui.swapbg.SwapItemFragment

class SwapFragmentAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {
    var dataList = arrayListOf<BgTempData>()

    var hasMore = true

    /**
     * Ad entries get adListener so a failed ad can remove its page. Only when hasMore is false is
     * the final page marked as the last one.
     */
    override fun createFragment(position: Int): Fragment {
        return if (getItemData(position).isAd) {
            SwapAdFragment.newInstance(getItemData(position),adListener(getItemData(position)),position)
        } else {
            SwapItemFragment.newInstance(getItemData(position), !hasMore && position == itemCount - 1)
        }
    }

    // 增加广告错误监听
    private fun adListener(ad: BgTempData) = object: OnIndexChangedListener{
        // The ad is looked up when its removal runs, since earlier pages may have gone or the data
        // may have changed since its page was made; an ad no longer listed is ignored. The removal
        // runs on the main thread because dataList backs the adapter and its notify calls.
        override fun onIndexChanged(position: Int) {
            Logger.error("广告错误，显示移除下标：$position")
            AppExecutors.mainThread().execute {
                val index = dataList.indexOf(ad)
                if (index >= 0) {
                    dataList.removeAt(index)
                    notifyItemRemoved(index)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun getItemData(position: Int): BgTempData {
        return dataList[position]
    }

    /**
     * The page id is the item id for ads and templates alike. It must be unique in dataList so
     * pages stay distinct, and containsItem must agree with it.
     */
    override fun getItemId(position: Int): Long {
        val item = getItemData(position)
        return item.id.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        dataList.forEach {
            // Narrows the Long back to Int, undoing the widening in getItemId.
            if (it.id == itemId.toInt()) {
                return true
            }
        }
        return false
    }

    fun addData(data: List<BgTempData>){
        dataList.addAll(data)
        notifyDataSetChanged()
    }
    fun setData(data: List<BgTempData>){
        // Copies the list, so later changes to the caller's list don't reach the pager. addData
        // appends instead.
        dataList = ArrayList(data)
        notifyDataSetChanged()
    }
}
