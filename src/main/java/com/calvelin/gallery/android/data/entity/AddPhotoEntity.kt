/*
 * Pairs an album with the media chosen for it and an integer type code.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.INoProguard
import app.gallery.model.Album
import app.gallery.model.Medium

data class AddPhotoEntity(
    val album: Album, val medias: List<Medium>, val type: Int
) : INoProguard
