/*
 * Route target that reuses the base transform screen for the gender style, with two-column items
 * and its own title, but no extra grid margins.
 */
package com.calvelin.gallery.android.ui.prettify

import com.alibaba.android.arouter.facade.annotation.Route
import com.calvelin.gallery.android.R
import app.ai.style.PhotoStyle

@Route(path = "/transform/gender")
class GenderTransformActivity : BaseTransformPhotoActivity() {

    override fun getItemLayoutResId(): Int {
        return R.layout.item_transform_style
    }

    override fun getSpanCount(): Int {
        return 2
    }

    override fun assignViews() {
        super.assignViews()
        setTitle("性别转换")
    }

    override fun getTransformType(): PhotoStyle {
        return PhotoStyle.GENDER
    }
}
