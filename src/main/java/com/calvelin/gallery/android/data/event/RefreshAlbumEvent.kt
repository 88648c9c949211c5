/*
 * Empty marker event implementing INoProguard; a receiver learns everything from its type alone.
 */
package com.calvelin.gallery.android.data.event

import com.dorromex.baselib.INoProguard

class RefreshAlbumEvent : INoProguard
