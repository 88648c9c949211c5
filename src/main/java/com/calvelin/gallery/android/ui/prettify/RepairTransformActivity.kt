/*
 * Routed screen at /transform/repair that reuses BaseTransformPhotoActivity with the REPAIR style,
 * a fixed title, the item_transform_style item layout and a two-column grid.
 */
package com.calvelin.gallery.android.ui.prettify

import com.alibaba.android.arouter.facade.annotation.Route
import com.muniu.fnalbum.R

import app.ai.style.PhotoStyle

@Route(path = "/transform/repair")
class RepairTransformActivity : BaseTransformPhotoActivity() {

    override fun assignViews() {
        super.assignViews()
        setTitle("老照片修复")
    }

    override fun getTransformType(): PhotoStyle = PhotoStyle.REPAIR

    override fun getItemLayoutResId(): Int = R.layout.item_transform_style

    override fun getSpanCount(): Int = 2
}
