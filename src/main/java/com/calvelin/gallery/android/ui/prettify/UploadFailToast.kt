/*
 * Consumer that shows the upload-failed re-upload toast on a timer emission, ignoring the value.
 */
package com.calvelin.gallery.android.ui.prettify

import app.album.format.showToast
import io.reactivex.rxjava3.functions.Consumer

object UploadFailToast : Consumer<Long> {
    override fun accept(aLong: Long) {
        showToast("图片上传失败,请重新上传")
    }
}
