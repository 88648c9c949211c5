// Stand-in for XPopup 2 (com.lxj.xpopup): puts a blurred (and, with hasShadowBg, darkened) copy of decorBitmap behind a popup.
package com.lxj.xpopup.animator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class BlurAnimator {
    private static final int SHADOW_COLOR = 0x7F000000;
    private static final int BLUR_SCALE = 8;

    private final View target;
    public Bitmap decorBitmap;
    public boolean hasShadowBg;

    public BlurAnimator(View target) {
        this.target = target;
    }

    /** Blurs decorBitmap by scaling it down and back up, and makes it the target's background. */
    public void initAnimator() {
        if (decorBitmap == null) return;
        int w = decorBitmap.getWidth(), h = decorBitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(decorBitmap, Math.max(1, w / BLUR_SCALE), Math.max(1, h / BLUR_SCALE), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (hasShadowBg) new Canvas(blurred).drawColor(SHADOW_COLOR);
        target.setBackground(new BitmapDrawable(target.getResources(), blurred));
    }
}
