package com.calvelin.gallery.android;

/**
 * Declares no members, so no animation resource can be reached through it.
 */
public final class R$anim {
}
