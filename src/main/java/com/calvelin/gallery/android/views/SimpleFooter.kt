/*
 * Pull-to-refresh footer that takes its behaviour from SimpleComponent and only adds a minimum
 * height.
 */
package com.calvelin.gallery.android.views

import android.content.Context
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * attrs has no default value, so callers in code must pass it, even if only as null.
 */
class SimpleFooter @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshFooter {

    init {
        // Reserves at least 100 units, converted by SizeUtils, for the footer.
        minimumHeight = SizeUtils.dp2px(100f)
    }
}
