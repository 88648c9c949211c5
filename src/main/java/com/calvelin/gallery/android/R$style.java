package com.calvelin.gallery.android;

/**
 * Empty holder; code cannot name any style constant through this class.
 */
public final class R$style {
}
