package app.gallery.core.common.data.prettify

import com.calvelin.gallery.android.data.entity.PrettifyAction
import com.calvelin.gallery.android.data.entity.PrettifyActionItem
import com.muniu.fnalbum.R

/** The beauty editor's tabs; the clip tab (id 4) is the parent of the clip actions. */
object ActionProvider {
    fun get(): Array<PrettifyAction> = arrayOf(
        PrettifyAction(1, "SKIN", "Skin", R.drawable.img_func_default),
        PrettifyAction(2, "SHAPE", "Shape", R.drawable.img_func_default),
        PrettifyAction(3, "FILTER", "Filter", R.drawable.img_func_default),
        PrettifyAction(4, "CLIP", "Clip", R.drawable.img_func_default),
    )
}

/** The actions under the editor's tabs, each naming its tab as parentId; 403 crops the photo. */
object PrettifyActionData {
    fun getActionItems(): Array<PrettifyActionItem> = arrayOf(
        PrettifyActionItem(403, 4, "Crop", R.drawable.img_func_default),
    )
}
