/*
 * Overlay with a top bar and a bottom bar for a multi-select delete mode, forwarding cancel,
 * select-all and delete taps to one listener. showActions makes the view visible and animates the
 * bars into place; hideActions animates them away and then removes the view from its parent.
 * updateSelection keeps the title and the selectAll flag in step with the caller's counts.
 */
package com.calvelin.gallery.android.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.calvelin.gallery.android.R
import com.blankj.utilcode.util.SizeUtils

@Suppress("MemberVisibilityCanBePrivate")
class DeleteActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var onDeleteActionListener: DeleteActionListener? = null

    /**
     * Set only by updateSelection. The select-all click reports this value, so the listener can
     * decide whether to select everything or clear the selection.
     */
    var selectAll = false

    init {
        inflate(context, com.muniu.fnalbum.R.layout.view_delete_action, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        findViewById<ImageButton>(R.id.btnActionCancel).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                onDeleteActionListener?.onCancelClick()
            }
        })

        findViewById<TextView>(R.id.tvActionSelectAll).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                onDeleteActionListener?.onSelectAllClick(selectAll)
            }
        })

        findViewById<ImageButton>(R.id.btnActionDelete).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                onDeleteActionListener?.onDeleteClick()
            }
        })
    }

    fun showActions(isAnim: Boolean = true) {
        visibility = VISIBLE
        onDeleteActionListener?.onActionShow()

        // Each bar starts 56 dp away from its final position, the top one above and the bottom one
        // below. It then slides back to 0 while fading in over 300 ms.
        val height: Float = SizeUtils.dp2px(56f).toFloat()

        findViewById<RelativeLayout>(R.id.topActionView).translationY = -height
        findViewById<RelativeLayout>(R.id.topActionView).alpha = 0f
        findViewById<RelativeLayout>(R.id.topActionView)
            .animate().alpha(1f).translationY(0f).setDuration(300).start()

        findViewById<FrameLayout>(R.id.bottomActionView).alpha = 0f
        findViewById<FrameLayout>(R.id.bottomActionView).translationY = height
        findViewById<FrameLayout>(R.id.bottomActionView).animate().alpha(1f).translationY(0f)
            .setDuration(300).start()
    }

    fun hideActions(isAnim: Boolean = true) {
        onDeleteActionListener?.onActionHide()
        val height: Float = SizeUtils.dp2px(56f).toFloat()

        // Only the top bar's animation carries the end action. Both animations last 300 ms, so the
        // view is hidden and detached as the bottom bar finishes too.
        findViewById<RelativeLayout>(R.id.topActionView).animate().alpha(0f).translationY(-height)
            .setDuration(300).withEndAction {
                visibility = GONE
                // Without this check, a view that has no parent would make the cast throw.
                if (parent != null) {
                    (parent as ViewGroup).removeView(this)
                }
            }.start()
        findViewById<FrameLayout>(R.id.bottomActionView).animate().alpha(0f).translationY(height)
            .setDuration(300).start()
    }

    fun updateSelection(selectCount: Int, totalCount: Int) {
        if (selectCount > 0) {
            findViewById<TextView>(R.id.tvActionTitle).text = "已选${selectCount}项"
        } else {
            findViewById<TextView>(R.id.tvActionTitle).text = "请选择"
        }
        // For example, 3 of 5 selected gives false and 5 of 5 gives true; 0 of 0 also gives true,
        // since 0 >= 0.
        selectAll = selectCount >= totalCount
        findViewById<TextView>(R.id.tvActionSelectAll).text = if (selectAll) "取消全选" else "全选"
    }


    interface DeleteActionListener {
        fun onActionShow()
        fun onActionHide()
        fun onCancelClick()
        fun onSelectAllClick(selectAll: Boolean)
        fun onDeleteClick()
    }

}
