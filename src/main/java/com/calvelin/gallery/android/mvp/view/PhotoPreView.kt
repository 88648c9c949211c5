/*
 * Preview callbacks that open a Medium for beautifying and toggle the system UI.
 */
package com.calvelin.gallery.android.mvp.view

import app.gallery.model.Medium

interface PhotoPreView : BasePhotoView {
    fun gotoBeauty(medium: Medium)
    fun showSystemUI()
    fun hideSystemUI()
}
