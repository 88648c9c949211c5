/*
 * Injects the route arguments of WallpaperImageActivity from its launching intent. The wallpaper
 * comes from the Parcelable extra "wallpaper" and position from the String extra "position". The
 * target must be a WallpaperImageActivity, or the cast throws.
 */
package com.calvelin.gallery.android.ui.wallpaper

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.data.entity.WallpaperBean

class `WallpaperImageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as WallpaperImageActivity
        substitute.wallpaper =
            substitute.intent.getParcelableExtra<WallpaperBean?>("wallpaper")
        val bundle = substitute.intent.extras
        // If the intent has no extras bundle, or the bundle has no "position" key, the field keeps
        // its current value.
        substitute.position =
            if (null == bundle) substitute.position else bundle.getString(
                "position",
                substitute.position
            )
    }
}
