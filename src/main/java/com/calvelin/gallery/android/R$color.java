package com.calvelin.gallery.android;

/**
 * Declares no members; no color constant can be referenced through it.
 */
public final class R$color {
}
