package com.calvelin.gallery.android;

/**
 * Empty holder; code cannot name any menu constant through it.
 */
public final class R$menu {
}
