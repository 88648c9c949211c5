package com.calvelin.gallery.android;

/**
 * Empty holder, so no boolean resource constant is reachable from here.
 */
public final class R$bool {
}
