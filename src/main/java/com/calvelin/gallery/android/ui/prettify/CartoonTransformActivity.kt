/*
 * Route target that sets up the shared transform screen for the cartoon style. The base activity
 * uses the item layout, two-column span count and PhotoStyle given here. assignViews then adds a
 * title and grid spacing on top of the base setup.
 */
package com.calvelin.gallery.android.ui.prettify

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.widgets.decoration.GridMarginDecoration
import app.ai.style.PhotoStyle
import com.blankj.utilcode.util.SizeUtils

@Route(path = "/transform/cartoon")
class CartoonTransformActivity : BaseTransformPhotoActivity() {

    override fun getItemLayoutResId(): Int {
        return R.layout.item_transform_style
    }

    override fun getSpanCount(): Int {
        return 2
    }

    /**
     * Runs after the base setup, then adds 22f and 16f margins through SizeUtils.dp2px to the list.
     */
    override fun assignViews() {
        super.assignViews()
        setTitle("漫画脸")
        findViewById<RecyclerView>(R.id.recyclerTransformStyle).addItemDecoration(
            GridMarginDecoration(
                SizeUtils.dp2px(
                    22f
                ), SizeUtils.dp2px(16f)
            )
        )
    }

    /**
     * Selects the cartoon style that the base activity applies.
     */
    override fun getTransformType(): PhotoStyle {
        return PhotoStyle.CARTOON
    }
}
