/*
 * Consumer that shows the no-face re-upload toast when a timer emits; the emitted value is
 * ignored.
 */
package com.calvelin.gallery.android.ui.prettify

import app.album.format.showToast
import io.reactivex.rxjava3.functions.Consumer

object NoFaceToastOnFaceFail : Consumer<Long> {
    override fun accept(aLong: Long) {
        showToast("未检测到人脸,请重新上传")
    }
}
