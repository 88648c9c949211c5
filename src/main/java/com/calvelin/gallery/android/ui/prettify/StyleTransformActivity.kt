/*
 * Routed screen at /transform/style that reuses BaseTransformPhotoActivity with the STYLE style, a
 * fixed title, the item_transform_style_4 item layout and a four-column grid.
 */
package com.calvelin.gallery.android.ui.prettify

import com.alibaba.android.arouter.facade.annotation.Route
import com.muniu.fnalbum.R

import app.ai.style.PhotoStyle

@Route(path = "/transform/style")
class StyleTransformActivity : BaseTransformPhotoActivity() {

    override fun assignViews() {
        super.assignViews()
        setTitle("风格转换")
    }

    override fun getTransformType(): PhotoStyle = PhotoStyle.STYLE

    override fun getItemLayoutResId(): Int = R.layout.item_transform_style_4

    override fun getSpanCount(): Int = 4
}
