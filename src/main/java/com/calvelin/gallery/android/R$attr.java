package com.calvelin.gallery.android;

/**
 * Declares no attribute constants; any lookup through this class cannot compile.
 */
public final class R$attr {
}
