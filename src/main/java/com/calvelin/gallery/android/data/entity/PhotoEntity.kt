/*
 * Field-less multi-item entry whose only behaviour is reporting a view type.
 */
package com.calvelin.gallery.android.data.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dorromex.baselib.base.bean.BaseBean

class PhotoEntity : BaseBean(), MultiItemEntity {
    /**
     * Returns 1 on every access, matching NameData's view type.
     */
    override val itemType: Int get() {
        return 1
    }
}
