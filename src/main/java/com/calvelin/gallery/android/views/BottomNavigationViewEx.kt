/*
 * Draws a row of bottom tabs as a RecyclerView grid inside a FrameLayout and tracks which tab is
 * selected. Callers pass the tabs to setBottomItems, which resizes the grid to one column per tab.
 * Clicks on a row go through selectTab, which updates the adapter's highlight and notifies the
 * registered listener only when the position changes.
 */
package com.calvelin.gallery.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvelin.gallery.android.adapter.BottomNavigationAdapter
import com.calvelin.gallery.android.data.entity.BottomTabItem
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.listener.OnItemClickListener

class BottomNavigationViewEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Mirrors the adapter's highlighted index so that selectTab can skip repeated clicks on the
     * current tab.
     */
    private var selectedPosition = 0
    private var recyclerView = RecyclerView(context)
    private var adapter = BottomNavigationAdapter()
    private var tabSelectedListener: TabSelectedListener? = null


    init {
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.overScrollMode = OVER_SCROLL_NEVER
        // Four columns apply only until setBottomItems replaces the layout manager with one sized
        // to the list.
        recyclerView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                selectTab(position)
            }
        })

        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The elevation value is converted by SizeUtils before use.
        ViewCompat.setElevation(this, SizeUtils.dp2px(5f).toFloat())
    }

    /**
     * Sets the selection without calling the listener. An empty list gives a span count of 0,
     * which GridLayoutManager rejects, so pass at least one item.
     */
    fun setBottomItems(bottomItems: List<BottomTabItem>, selectedPosition: Int = 0) {
        recyclerView.layoutManager =
            GridLayoutManager(context, bottomItems.size, RecyclerView.VERTICAL, false)
        // The adapter highlights the same position when setList binds the rows.
        this.selectedPosition = selectedPosition
        adapter.selectedPosition = selectedPosition
        adapter.setList(bottomItems)
    }

    fun setOnTabSelectedListener(listener: TabSelectedListener) {
        tabSelectedListener = listener
    }

    /**
     * Tapping the already selected tab does nothing: with position 2 selected, selectTab(2)
     * returns without any callback.
     */
    fun selectTab(position: Int) {
        if (selectedPosition != position) {
            this.selectedPosition = position
            adapter.setSelectedPosition(position)
            tabSelectedListener?.onTabSelected(position)
        }
    }

    interface TabSelectedListener {
        fun onTabSelected(position: Int)
    }

}
