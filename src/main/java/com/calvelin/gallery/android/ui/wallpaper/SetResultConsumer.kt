/*
 * Shows a toast for success or cancellation from the boolean result of a wallpaper-setting stream,
 * then reports an analytics event tagged "<option>-ALL".
 */
package com.calvelin.gallery.android.ui.wallpaper

import app.album.analytics.UserEventReporter
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

class SetResultConsumer(val option: Int) : Consumer<Boolean> {
    override fun accept(aBoolean: Boolean) {
        ToastUtils.showShort(if (aBoolean) "设置成功" else "取消设置")
        UserEventReporter.reportWallpaperTabDetailClick("$option-ALL")
    }

}
