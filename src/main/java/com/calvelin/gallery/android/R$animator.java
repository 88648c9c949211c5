package com.calvelin.gallery.android;

/**
 * Empty holder; it has no animator constants for code to reference.
 */
public final class R$animator {
}
