package com.calvelin.gallery.android.ui.prettify

import app.album.format.showToast
import i.a.a.e.c

/**
 * Shows the no-face toast; the emitted Long value is ignored.
 */
object NoFaceToastOnFaceFail : c<Long> {
    override fun accept(aLong: Long) {
        showToast("未检测到人脸,请重新上传")
    }
}
