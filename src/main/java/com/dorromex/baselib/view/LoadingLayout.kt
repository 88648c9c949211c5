package com.dorromex.baselib.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import java.util.function.Consumer

/**
 * Shows its content, or in its place a loading, an empty or an error view.
 */
class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val loadingView = ProgressBar(context)
    private val emptyView = Button(context).apply { text = "Empty" }
    private val errorView = Button(context).apply { text = "Retry" }
    private val stateViews = listOf(loadingView, emptyView, errorView)

    fun showLoading() = show(loadingView)

    fun showContent() = show(null)

    fun showEmpty() = show(emptyView)

    fun showError() = show(errorView)

    /** Shows [stateView] over hidden content, or the content when it is null. */
    private fun show(stateView: View?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !in stateViews) child.visibility = if (stateView == null) VISIBLE else GONE
        }
        stateViews.forEach { if (it != stateView) removeView(it) }
        if (stateView != null && stateView.parent == null) {
            addView(stateView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    fun setEmptyButtonText(text: String) {
        emptyView.text = text
    }

    fun setOnEmptyClickListener(listener: OnClickListener?) = emptyView.setOnClickListener(listener)

    fun setOnRetryClickListener(listener: OnClickListener?) = errorView.setOnClickListener(listener)

    companion object {
        /** Puts the first LoadingLayout in [root]'s tree, if any, into a [state]. */
        @JvmStatic
        fun show(root: View?, state: Consumer<LoadingLayout>) {
            root?.let { find(it) }?.let { state.accept(it) }
        }

        /** The first LoadingLayout in [root]'s tree, if any. */
        private fun find(root: View): LoadingLayout? {
            if (root is LoadingLayout) return root
            if (root is ViewGroup) {
                for (i in 0 until root.childCount) find(root.getChildAt(i))?.let { return it }
            }
            return null
        }
    }
}
