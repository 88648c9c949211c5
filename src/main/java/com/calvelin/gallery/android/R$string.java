package com.calvelin.gallery.android;

/**
 * Declares no members; no string constant can be referenced through it.
 */
public final class R$string {
}
