// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base): a list-backed RecyclerView adapter that inflates one layout per row and binds it in convert().
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Unlike the library, this stub has no header, footer, empty or load-more rows, so each adapter
 * position is a data index.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        private set

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private val childClickViewIds = LinkedHashSet<Int>()
    private var recyclerView: RecyclerView? = null

    /** The context of the RecyclerView this adapter is attached to. */
    val context: Context
        get() = checkNotNull(recyclerView) { "The adapter is not attached to a RecyclerView" }.context

    protected abstract fun convert(holder: VH, item: T)

    /** Layout for a view type; the single-layout adapter has one for all rows. */
    protected open fun getLayoutIdForType(viewType: Int): Int = layoutResId

    /** Subclasses with their own holder class override this. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH = BaseViewHolder(view) as VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutIdForType(viewType), parent, false)
        // The library builds a holder subclass named by VH through reflection; here the default is
        // a plain BaseViewHolder cast to VH.
        val holder = createBaseViewHolder(view)
        // The library hooks row and child clicks only if their listener is set before the holder
        // is made; here they are always hooked and the listener is read at tap time.
        bindViewClickListener(holder)
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        convert(holder, getItem(position))
    }

    override fun getItemCount(): Int = data.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (this.recyclerView === recyclerView) this.recyclerView = null
    }

    fun getItem(position: Int): T = data[position]

    /** Replaces all rows with a copy of [list] (null empties the adapter). */
    open fun setList(list: Collection<T>?) {
        data = if (list == null) arrayListOf() else ArrayList(list)
        notifyDataSetChanged()
    }

    /** Appends rows at the end. */
    open fun addData(newData: Collection<T>) {
        val start = data.size
        data.addAll(newData)
        notifyItemRangeInserted(start, newData.size)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        onItemLongClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    /** Child views (by id) of each row whose taps go to the child-click listener. */
    fun addChildClickViewIds(@IdRes vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    private fun bindViewClickListener(holder: VH) {
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position)
        }
        holder.itemView.setOnLongClickListener { v ->
            val position = holder.adapterPosition
            position != RecyclerView.NO_POSITION &&
                onItemLongClickListener?.onItemLongClick(this, v, position) == true
        }
        for (id in childClickViewIds) {
            val child = holder.itemView.findViewById<View>(id) ?: continue
            child.isClickable = true
            child.setOnClickListener { v ->
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, v, position)
            }
        }
    }
}
