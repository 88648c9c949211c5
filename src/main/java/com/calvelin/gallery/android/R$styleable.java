package com.calvelin.gallery.android;

public final class R$styleable {
    /**
     * Arrays are not compile-time constants, so callers load them at run time. The final modifier
     * fixes only the reference, not the elements.
     */
    public static final int[] attrsSingle = { 2130903086 };
    public static final int[] attrsTriple = { 2130903148, 2130903346, 2130903802 };
    public static final int[] attrsCompound = { 2130903272, 2130903273, 2130903333, 2130903334, 2130903335, 2130903380,
            2130903443, 2130903444, 2130903445, 2130903851, 2130903887 };
}
