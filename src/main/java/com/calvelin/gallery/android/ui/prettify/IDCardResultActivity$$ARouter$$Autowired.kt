/*
 * Copies navigation extras into the public fields of IDCardResultActivity when ARouter.inject is
 * called on it.
 */
package com.calvelin.gallery.android.ui.prettify

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.data.entity.IdPhotoColor
import com.calvelin.gallery.android.data.entity.IdPhotoSize

class `IDCardResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * imageUrl keeps its current value when there are no extras or no imageUrl key. photoColor and
     * photoSize become null when their extras are absent.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: IDCardResultActivity = target as IDCardResultActivity
        substitute.imageUrl = if (substitute.intent.extras == null) {
            substitute.imageUrl
        } else {
            substitute.intent.extras!!.getString("imageUrl", substitute.imageUrl)
        }
        substitute.photoColor = substitute.intent.getSerializableExtra("photoColor") as IdPhotoColor?
        substitute.photoSize = substitute.intent.getSerializableExtra("photoSize") as IdPhotoSize?
    }
}
