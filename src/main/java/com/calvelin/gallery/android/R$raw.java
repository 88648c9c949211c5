package com.calvelin.gallery.android;

/**
 * Empty holder, so no raw resource constant is reachable from it.
 */
public final class R$raw {
}
