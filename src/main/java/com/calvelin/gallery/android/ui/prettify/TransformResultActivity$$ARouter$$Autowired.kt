/*
 * Copies "imageUrl" and "transform" from the launching intent's extras into
 * TransformResultActivity when ARouter injects it. A missing extra, or no extras at all, leaves
 * the field's current value unchanged, so the field defaults survive.
 */
package com.calvelin.gallery.android.ui.prettify

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TransformResultActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TransformResultActivity
        substitute.imageUrl =
                substitute.intent.extras?.getString("imageUrl", substitute.imageUrl) ?: substitute.imageUrl

        substitute.transform =
                substitute.intent.extras?.getString("transform", substitute.transform) ?: substitute.transform

    }
}
