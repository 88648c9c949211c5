package com.calvelin.gallery.android;

/**
 * Declares no plurals constants; nothing can be looked up here.
 */
public final class R$plurals {
}
