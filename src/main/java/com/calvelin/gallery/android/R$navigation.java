package com.calvelin.gallery.android;

/**
 * Empty holder; no navigation constant can be referenced through it.
 */
public final class R$navigation {
}
