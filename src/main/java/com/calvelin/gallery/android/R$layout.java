package com.calvelin.gallery.android;

/**
 * Declares no members; no layout can be referenced through this class.
 */
public final class R$layout {
}
