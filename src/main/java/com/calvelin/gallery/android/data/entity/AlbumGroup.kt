/*
 * Splits albums into system and custom lists; either list can be replaced.
 */
package com.calvelin.gallery.android.data.entity

import com.dorromex.baselib.INoProguard
import app.gallery.model.Album

data class AlbumGroup(
    var system: List<Album>,
    var custom: List<Album>
) : INoProguard
