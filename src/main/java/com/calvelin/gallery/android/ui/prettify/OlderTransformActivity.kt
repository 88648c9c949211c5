/*
 * Registers the /transform/older screen on top of BaseTransformPhotoActivity, supplying
 * PhotoStyle.OLDER, its item layout, a two-column span and a title set after the base setup.
 */
package com.calvelin.gallery.android.ui.prettify

import app.ai.style.PhotoStyle
import com.alibaba.android.arouter.facade.annotation.Route
import com.muniu.fnalbum.R

@Route(path = "/transform/older")
class OlderTransformActivity : BaseTransformPhotoActivity() {

    override fun assignViews() {
        super.assignViews()
        this.setTitle("沙漏相机")
    }

    override fun getTransformType(): PhotoStyle {
        return PhotoStyle.OLDER
    }

    override fun getItemLayoutResId(): Int {
        return R.layout.item_transform_style
    }

    override fun getSpanCount(): Int {
        return 2
    }

}
