package com.calvelin.gallery.android;

/**
 * Empty holder, so no interpolator constant is reachable from here.
 */
public final class R$interpolator {
}
