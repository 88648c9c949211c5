/*
 * A face-beauty control panel built as a FrameLayout. A row of action tabs chooses which option
 * list (clip, skin, shape or filter) fills one shared params RecyclerView. The lists and the
 * selected index for each category live in the BeautyDataFactory passed to setDataFactory. Click
 * handlers write those indices and rows read them back when they bind, so every selection change
 * is followed by notifyDataSetChanged. Seek bar state goes out through OnActionListener as a value
 * plus min and max. Call order matters: set the data factory before the listener, because
 * setOnActionListener selects tab 0 and selectAction does nothing while no factory is set.
 */
package com.calvelin.gallery.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shared.app.gallery.core.beauty.FaceBeautyDataFactory
import app.gallery.core.common.data.prettify.PrettifyActionData
import app.album.analytics.UserEventReporter
import app.event.AdEvent
import com.beauty.ui.entity.AttributeRange
import com.beauty.ui.entity.BeautyItem
import com.beauty.ui.entity.FilterItem
import com.beauty.ui.entity.StyleItem
import com.beauty.ui.factory.BeautyDataFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R as GalleryR
import com.calvelin.gallery.android.adapter.PrettifyActionAdapter
import com.calvelin.gallery.android.adapter.PrettifyActionItemAdapter
import com.calvelin.gallery.android.data.entity.FaceBeautyParams
import com.calvelin.gallery.android.data.entity.PrettifyAction
import com.calvelin.gallery.android.data.entity.PrettifyActionItem
import com.blankj.utilcode.util.SizeUtils
import java.util.HashMap

class FaceBeautyControlView : FrameLayout {

    /**
     * Holds the item lists and the selected index for each category. It is null until
     * setDataFactory runs; every handler that changes selection returns early or does nothing
     * while it is null.
     */
    private var dataFactory: BeautyDataFactory? = null
    private val actionAdapter = PrettifyActionAdapter()
    private val actionItemAdapter = PrettifyActionItemAdapter()
    private lateinit var beautyAdapter: BaseQuickAdapter<BeautyItem, BaseViewHolder>
    private lateinit var shapeAdapter: BaseQuickAdapter<BeautyItem, BaseViewHolder>
    private lateinit var filterAdapter: BaseQuickAdapter<FilterItem, BaseViewHolder>
    private lateinit var stylesAdapter: BaseQuickAdapter<StyleItem, BaseViewHolder>
    /**
     * Min and max for each item key, taken from the data factory. A key with no entry sends a
     * range of 0.0 to 0.0 to the seek bar.
     */
    private lateinit var mModelAttributeRange: HashMap<String, AttributeRange>
    /**
     * Assigned only in setOnActionListener. Any click handler or selectAction call that reaches
     * this before then throws UninitializedPropertyAccessException.
     */
    private lateinit var onActionListener: OnActionListener

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    /**
     * Inflation comes first so findViewById can find the RecyclerViews. initAdapters must run
     * before setupListeners, because the listeners attach to the lateinit adapters it creates.
     */
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_control_face_beauty, this)
        val recyclerAction = findViewById<RecyclerView>(GalleryR.id.recyclerAction)
        recyclerAction.adapter = actionAdapter
        initAdapters()
        setupListeners()
    }

    /**
     * Rows get their selected flag from the factory's indices when they bind, so rows bound after
     * this call show the factory's current selection.
     */
    fun setDataFactory(dataFactory: BeautyDataFactory) {
        this.dataFactory = dataFactory
        mModelAttributeRange = dataFactory.attributeRanges
        beautyAdapter.setList(dataFactory.beautyItems)
        shapeAdapter.setList(dataFactory.shapeItems)
        filterAdapter.setList(dataFactory.filterItems)
        stylesAdapter.setList(dataFactory.styleItems)
    }

    private fun setupListeners() {
        actionAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                selectAction(position)
            }
        })
        beautyAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                // Clicking the row that is already selected does nothing, so the report and engine
                // calls fire only when the selection actually changes.
                if (dataFactory == null || dataFactory?.beautyIndex == position) return
                UserEventReporter.reportBeautifySkinClick(position)
                dataFactory?.apply {
                    beautyIndex = position
                    // A full rebind lets both the old and the new row recompute isSelected from
                    // beautyIndex.
                    beautyAdapter.notifyDataSetChanged()
                    // Row 0 turns beauty off and row 1 applies the defaults; neither has one
                    // adjustable value, so the seek bar is hidden and reset. Any other row sends
                    // its key's current intensity with that key's range; for example, a range of 0
                    // to 100 goes out as 0.0 and 100.0.
                    if (position == 0) {
                        setBeautyEnabled(false)
                        onActionListener.setSeekBarVisible(false)
                        onActionListener.onSeekBarReset()
                    } else if (position == 1) {
                        applyDefaultBeauty()
                        onActionListener.setSeekBarVisible(false)
                        onActionListener.onSeekBarReset()
                    } else {
                        val item = beautyAdapter.getItem(position)
                        val current = getIntensity(item.key)
                        notifyParamsChanged(
                            current,
                            (mModelAttributeRange[item.key]?.min ?: 0).toDouble(),
                            (mModelAttributeRange[item.key]?.max ?: 0).toDouble()
                        )
                    }
                }
            }
        })
        shapeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                if (dataFactory == null || dataFactory?.shapeIndex == position) return
                UserEventReporter.reportBeautifyShapeClick(position)
                dataFactory?.apply {
                    shapeIndex = position
                    shapeAdapter.notifyDataSetChanged()
                    if (position == 0) {
                        // Row 0 sets the shared engine's face shape intensity to 0.0. Every other
                        // row sets it to 1.0 first and then sends its own key's intensity to the
                        // seek bar.
                        FaceBeautyDataFactory.engine.setFaceShapeIntensity(0.toDouble())
                        onActionListener.setSeekBarVisible(false)
                        onActionListener.onSeekBarReset()
                    } else {
                        FaceBeautyDataFactory.engine.setFaceShapeIntensity(1.toDouble())
                        val item = shapeAdapter.getItem(position)
                        val current = getIntensity(item.key)
                        notifyParamsChanged(
                            current,
                            (mModelAttributeRange[item.key]?.min ?: 0).toDouble(),
                            (mModelAttributeRange[item.key]?.max ?: 0).toDouble()
                        )
                    }
                }
            }
        })
        filterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                if (dataFactory == null || dataFactory?.filterIndex == position) return
                UserEventReporter.reportBeautifyFilterClick(position)
                dataFactory?.apply {
                    filterIndex = position
                    filterAdapter.notifyDataSetChanged()
                    val item = filterAdapter.getItem(position)
                    // setFilter runs for every row, row 0 included. Row 0 then turns filtering off
                    // with setFilterEnabled(false).
                    setFilter(item.key, item.value, item.nameRes)
                    if (position == 0) {
                        setFilterEnabled(false)
                        onActionListener.setSeekBarVisible(false)
                        onActionListener.onSeekBarReset()
                    } else {
                        // The engine intensity is set to 0.4, while the seek bar gets item.value
                        // on a fixed 0 to 1 range rather than a range from mModelAttributeRange.
                        FaceBeautyDataFactory.engine.setFilterIntensity(0.4)
                        notifyParamsChanged(item.value, 0.toDouble(), 1.toDouble())
                    }
                }
            }
        })
        stylesAdapter.setOnItemClickListener { _, _, _ -> }
        // Each clip item reports its click position. Only the item whose id is 403 also calls
        // onSpecialAction.
        actionItemAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                val item = actionItemAdapter.getItem(position)
                UserEventReporter.reportBeautifyClipClick(position)
                if (item.id == 403) {
                    onActionListener.onSpecialAction()
                }
            }
        })
        // The save click is reported before control passes to the listener.
        findViewById<TextView>(GalleryR.id.tvSave).setOnClickListener {
            UserEventReporter.reportEvent(AdEvent.PHOTO_SAVE_CLICK)
            onActionListener.onSave()
        }
    }

    private fun initAdapters() {
        // The beauty, shape and style rows show the line view only at position 0, and mark
        // themselves selected when their position equals the category index in the factory.
        beautyAdapter = object : BaseQuickAdapter<BeautyItem, BaseViewHolder>(R.layout.item_prettify_action_item) {
            override fun convert(holder: BaseViewHolder, item: BeautyItem) {
                holder.setText(android.R.id.text1, item.title)
                holder.setImageResource(android.R.id.icon, item.icon)
                holder.getViewOrNull<View>(R.id.line)?.let {
                    it.visibility = if (holder.adapterPosition == 0) VISIBLE else GONE
                }
                holder.itemView.isSelected = dataFactory != null && holder.adapterPosition == dataFactory!!.beautyIndex
            }
        }
        shapeAdapter = object : BaseQuickAdapter<BeautyItem, BaseViewHolder>(R.layout.item_prettify_action_item) {
            override fun convert(holder: BaseViewHolder, item: BeautyItem) {
                holder.setText(android.R.id.text1, item.title)
                holder.setImageResource(android.R.id.icon, item.icon)
                holder.getViewOrNull<View>(R.id.line)?.let {
                    it.visibility = if (holder.adapterPosition == 0) VISIBLE else GONE
                }
                holder.itemView.isSelected = dataFactory != null && holder.adapterPosition == dataFactory!!.shapeIndex
            }
        }
        // Only the selected filter row shows its mask. Only position 0 gets a 16dp left margin;
        // the else branch sets 0 because a recycled view may still carry the 16dp margin from
        // position 0.
        filterAdapter = object : BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.item_prettify_action_item2) {
            override fun convert(holder: BaseViewHolder, item: FilterItem) {
                holder.setText(android.R.id.text1, item.nameRes)
                holder.setImageResource(android.R.id.icon, item.icon)
                holder.getViewOrNull<View>(R.id.ivMask)?.let {
                    it.visibility = if (dataFactory != null && holder.adapterPosition == dataFactory!!.filterIndex) VISIBLE else GONE
                }
                holder.itemView.isSelected = dataFactory != null && holder.adapterPosition == dataFactory!!.filterIndex
                val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                if (holder.adapterPosition == 0) {
                    params.leftMargin = SizeUtils.dp2px(16.0f)
                    holder.itemView.layoutParams = params
                } else {
                    params.leftMargin = 0
                    holder.itemView.layoutParams = params
                }
            }
        }
        stylesAdapter = object : BaseQuickAdapter<StyleItem, BaseViewHolder>(R.layout.item_prettify_action_item) {
            override fun convert(holder: BaseViewHolder, item: StyleItem) {
                holder.setText(android.R.id.text1, item.nameRes)
                holder.setImageResource(android.R.id.icon, item.icon)
                holder.getViewOrNull<View>(R.id.line)?.let {
                    it.visibility = if (holder.adapterPosition == 0) VISIBLE else GONE
                }
                holder.itemView.isSelected = dataFactory != null && holder.adapterPosition == dataFactory!!.styleIndex
            }
        }
        // Clip items come from the shared action data, filtered to parentId 4. They are set once
        // here and do not depend on the data factory.
        actionItemAdapter.setList(
            PrettifyActionData.getActionItems().toList()
                .filter { it.parentId == 4 })
    }

    /**
     * Does nothing when no data factory is set. When the tab changes, it swaps the params
     * RecyclerView's adapter and sends the seek bar state for that category's selected row.
     * Selecting the same tab again skips all of that but still scrolls. The params RecyclerView
     * must have a LinearLayoutManager, or the cast below throws.
     */
    private fun selectAction(position: Int) {
        dataFactory?.let {
            // Stays 0 for CLIP, so the list scrolls to the top. For the other tabs it becomes the
            // selected row, which is scrolled to the start of the list.
            var rvPosition = 0
            if (actionAdapter.selectedPosition != position) {
                actionAdapter.selectedPosition = position
                when (actionAdapter.getItem(position).code) {
                    "CLIP" -> {
                        findViewById<RecyclerView>(GalleryR.id.recyclerActionParams).adapter = actionItemAdapter
                        onActionListener.setSeekBarVisible(false)
                    }
                    "SKIN" -> {
                        findViewById<RecyclerView>(GalleryR.id.recyclerActionParams).adapter = beautyAdapter
                        rvPosition = it.beautyIndex
                        // Skin rows 0 and 1 hide the seek bar, the same as the skin click handler
                        // does.
                        if (it.beautyIndex == 0) {
                            onActionListener.setSeekBarVisible(false)
                        } else if (it.beautyIndex == 1) {
                            onActionListener.setSeekBarVisible(false)
                        } else {
                            beautyAdapter.getItem(it.beautyIndex).let { item ->
                                val current = it.getIntensity(item.key)
                                notifyParamsChanged(
                                    current,
                                    (mModelAttributeRange[item.key]?.min ?: 0).toDouble(),
                                    (mModelAttributeRange[item.key]?.max ?: 0).toDouble()
                                )
                            }
                        }
                    }
                    "SHAPE" -> {
                        findViewById<RecyclerView>(GalleryR.id.recyclerActionParams).adapter = shapeAdapter
                        rvPosition = it.shapeIndex
                        if (it.shapeIndex == 0) {
                            onActionListener.setSeekBarVisible(false)
                        } else {
                            shapeAdapter.getItem(it.shapeIndex).let { item ->
                                val current = it.getIntensity(item.key)
                                notifyParamsChanged(
                                    current,
                                    (mModelAttributeRange[item.key]?.min ?: 0).toDouble(),
                                    (mModelAttributeRange[item.key]?.max ?: 0).toDouble()
                                )
                            }
                        }
                    }
                    "FILTER" -> {
                        findViewById<RecyclerView>(GalleryR.id.recyclerActionParams).adapter = filterAdapter
                        rvPosition = it.filterIndex
                        // The item is fetched before the branch, but it is only used when
                        // filterIndex is not 0.
                        val item = filterAdapter.getItem(it.filterIndex)
                        if (it.filterIndex == 0) {
                            onActionListener.setSeekBarVisible(false)
                        } else {
                            notifyParamsChanged(item.value, 0.toDouble(), 1.toDouble())
                        }
                    }
                }
            }
            (findViewById<RecyclerView>(GalleryR.id.recyclerActionParams).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                rvPosition, 0
            )
        }
    }

    /**
     * Rebinds the skin, shape and filter lists. It then sends the seek bar state for the current
     * tab again, using the same branches as selectAction but without swapping the adapter. Nothing
     * further happens when no tab is selected.
     */
    private fun refreshAdapters() {
        beautyAdapter.notifyDataSetChanged()
        shapeAdapter.notifyDataSetChanged()
        filterAdapter.notifyDataSetChanged()
        currentAction?.let {
            when (it.code) {
                "CLIP" -> {
                    // nothing to refresh for the clip actions
                }
                "SKIN" -> {
                    if (dataFactory?.beautyIndex == 0) {
                        onActionListener.setSeekBarVisible(false)
                    } else if (dataFactory?.beautyIndex == 1) {
                        onActionListener.setSeekBarVisible(false)
                    } else {
                        // With no data factory, both index checks compare null and fail, so this
                        // branch runs with row 0 and a current value of 0.
                        val item = beautyAdapter.getItem(dataFactory?.beautyIndex ?: 0)
                        val current = dataFactory?.getIntensity(item.key) ?: 0
                        notifyParamsChanged(
                            current.toDouble(),
                            (mModelAttributeRange[item.key]?.min ?: 0).toDouble(),
                            (mModelAttributeRange[item.key]?.max ?: 0).toDouble()
                        )
                    }
                }
                "SHAPE" -> {
                    if (dataFactory?.shapeIndex == 0) {
                        onActionListener.setSeekBarVisible(false)
                    } else {
                        shapeAdapter.getItem(dataFactory?.shapeIndex ?: 0).let { item ->
                            val current = dataFactory?.getIntensity(item.key) ?: 0
                            notifyParamsChanged(
                                current.toDouble(),
                                (mModelAttributeRange[item.key]?.min ?: 0).toDouble(),
                                (mModelAttributeRange[item.key]?.max ?: 0).toDouble()
                            )
                        }
                    }
                }
                "FILTER" -> {
                    // With no data factory this falls back to row 0, and the null check below also
                    // fails, so item.value from row 0 is sent.
                    val item = filterAdapter.getItem(dataFactory?.filterIndex ?: 0)
                    if (dataFactory?.filterIndex == 0) {
                        onActionListener.setSeekBarVisible(false)
                    } else {
                        notifyParamsChanged(item.value, 0.toDouble(), 1.toDouble())
                    }
                }
            }
        }
    }

    /**
     * The tab selected in actionAdapter, or null when no tab is selected.
     */
    val currentAction: PrettifyAction?
        get() {
            return actionAdapter.selectedItem
        }

    val actionIndex: Int
        get() {
            return actionAdapter.selectedPosition
        }

    /**
     * Reads the tab at actionIndex, so a valid tab must be selected before this is called.
     */
    val actionId: Int
        get() {
            return actionAdapter.getItem(actionIndex).id
        }

    /**
     * Clears the factory's state and then brings the rows and the seek bar back in line with it.
     * Without a factory, only the refresh runs.
     */
    fun reset() {
        dataFactory?.reset()
        refreshAdapters()
    }

    /**
     * The only path by which seek bar values leave this view.
     */
    private fun notifyParamsChanged(value: Double, min: Double, max: Double) {
        onActionListener.onParamsChanged(value, min, max)
    }

    /**
     * Rebuilds the selection indices from saved params. A nonzero face shape intensity sets
     * shapeIndex to 1; a zero value leaves shapeIndex unchanged.
     */
    fun restoreFromParams(current: FaceBeautyParams) {
        if (current.faceShapeIntensity != 0.toDouble()) dataFactory?.shapeIndex = 1
        // Reset first, so a filter name that matches no item leaves row 0 selected.
        dataFactory?.filterIndex = 0
        dataFactory?.apply {
            for ((index, item) in filterItems.withIndex()) {
                // Compares the saved name with each item's resolved string resource. The first
                // match wins, and the loop stops there.
                if (current.filterName == resources.getString(item.nameRes)) {
                    filterIndex = index
                    break
                }
            }
            // Row 0 is chosen only when all eight intensities are exactly 0; otherwise it is row
            // 2. For example, a sharpenIntensity of 0.3 alone gives beautyIndex 2.
            if (current.blurIntensity == 0.toDouble() && current.colorIntensity == 0.toDouble()
                && current.redIntensity == 0.toDouble() && current.sharpenIntensity == 0.toDouble()
                && current.eyeBrightIntensity == 0.toDouble() && current.toothIntensity == 0.toDouble()
                && current.removePouchIntensity == 0.toDouble() && current.removeLawPatternIntensity == 0.toDouble()
            ) {
                beautyIndex = 0
            } else {
                beautyIndex = 2
            }
        }
        // The indices have changed, so the rows and the seek bar are refreshed to match them.
        refreshAdapters()
    }

    /**
     * The listener is assigned before tab 0 is selected, because selectAction calls it. The
     * initial selection only takes effect if setDataFactory has already run.
     */
    fun setOnActionListener(listener: OnActionListener) {
        onActionListener = listener
        selectAction(0)
    }

    /**
     * Callbacks from this panel to its host. The seek bar callbacks carry the value together with
     * its bounds.
     */
    interface OnActionListener {

        fun onSpecialAction()

        fun setSeekBarVisible(visible: Boolean)

        fun onSeekBarReset()

        fun onParamsChanged(value: Double, min: Double, max: Double)

        fun onSave()
    }
}
