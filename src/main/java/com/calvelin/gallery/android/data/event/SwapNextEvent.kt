/*
 * Empty marker event implementing INoProguard; it carries no data, so its type is the whole
 * message.
 */
package com.calvelin.gallery.android.data.event

import com.dorromex.baselib.INoProguard

class SwapNextEvent : INoProguard
