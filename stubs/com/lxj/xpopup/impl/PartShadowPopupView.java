// Stand-in for XPopup 2 (com.lxj.xpopup): a full-width popup that drops down from the bottom of its atView and dims
// only the window below the atView.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    private int shadowTop;

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void placeContent(LayoutParams params) {
        shadowTop = 0;
        if (popupInfo.atView != null) {
            Rect at = new Rect();
            popupInfo.atView.getGlobalVisibleRect(at);
            shadowTop = at.bottom + popupInfo.offsetY;
        }
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        params.topMargin = shadowTop;
    }

    @Override
    protected int getShadowTop() {
        return shadowTop;
    }
}
