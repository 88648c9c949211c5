/*
 * Fills TemplateFragment's type and showBack from its fragment arguments when ARouter injects it.
 * The cast and both non-null assertions throw if the target is another class, has no arguments, or
 * lacks a "type" string. A missing "showBack" reads as false.
 */
package com.calvelin.gallery.android.ui.prettify

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TemplateFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance()
                .navigation(SerializationService::class.java)
        val substitute = target as TemplateFragment
        substitute.type =
            substitute.arguments!!.getString("type")!!

        substitute.showBack =
            substitute.arguments!!.getBoolean("showBack")
    }
}
