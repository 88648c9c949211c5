package com.calvelin.gallery.android;

/**
 * Declares no members, so no drawable can be referenced from here.
 */
public final class R$drawable {
}
