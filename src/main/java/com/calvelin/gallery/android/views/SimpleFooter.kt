package com.calvelin.gallery.android.views

import android.content.Context
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils
import libs.refresh.layout.kit.core.api.FooterComponent
import libs.refresh.layout.kit.core.component.BaseRefreshView

class SimpleFooter @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : BaseRefreshView(context, attrs, defStyleAttr), FooterComponent {

    init {
        // Reserves at least 100 units, converted by SizeUtils, for the footer.
        minimumHeight = SizeUtils.dp2px(100f)
    }
}
