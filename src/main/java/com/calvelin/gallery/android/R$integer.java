package com.calvelin.gallery.android;

/**
 * Declares no integer constants; nothing can be looked up through it.
 */
public final class R$integer {
}
