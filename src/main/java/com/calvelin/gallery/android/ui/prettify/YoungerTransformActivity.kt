/*
 * Transform screen fixed to the YOUNGER photo style, with its own title, the item_transform_style
 * row layout and a span count of 2.
 */
package com.calvelin.gallery.android.ui.prettify

import app.ai.style.PhotoStyle
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/transform/younger")
class YoungerTransformActivity : BaseTransformPhotoActivity() {

    override fun assignViews() {
        super.assignViews()
        title = "返老还童"
    }

    override fun getTransformType(): PhotoStyle = PhotoStyle.YOUNGER

    override fun getItemLayoutResId(): Int = com.muniu.fnalbum.R.layout.item_transform_style

    override fun getSpanCount(): Int = 2
}
