package com.calvelin.gallery.android.ui.prettify

import app.album.format.showToast
import i.a.a.e.c

/**
 * Shows the upload-failed toast; the emitted Long value is not used.
 */
object UploadFailToast : c<Long> {
    override fun accept(aLong: Long) {
        showToast("图片上传失败,请重新上传")
    }
}
