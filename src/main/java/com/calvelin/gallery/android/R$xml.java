package com.calvelin.gallery.android;

/**
 * Declares no members, so no xml resource constant is reachable here.
 */
public final class R$xml {
}
