package com.calvelin.gallery.android;

/**
 * Declares no members, so no mipmap constant is reachable here.
 */
public final class R$mipmap {
}
