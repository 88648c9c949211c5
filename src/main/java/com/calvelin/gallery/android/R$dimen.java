package com.calvelin.gallery.android;

/**
 * Empty holder; code cannot name any dimension constant through this class.
 */
public final class R$dimen {
}
