/*
 * Extends BasePhotoView with a request to select all items.
 */
package com.calvelin.gallery.android.mvp.view

interface PhotoView : BasePhotoView {
    fun selectAllItems()
}
