// Stand-in for XPopup 2 (com.lxj.xpopup): a popup shown just below its atView, lined up with the atView's nearer side
// of the screen, moved by offsetX/offsetY.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void placeContent(LayoutParams params) {
        if (popupInfo.atView == null) {
            params.gravity = Gravity.CENTER;
            return;
        }
        Rect at = new Rect();
        popupInfo.atView.getGlobalVisibleRect(at);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        params.topMargin = at.bottom + popupInfo.offsetY;
        if (at.centerX() > screenWidth / 2) {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.rightMargin = screenWidth - at.right - popupInfo.offsetX;
        } else {
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.leftMargin = at.left + popupInfo.offsetX;
        }
    }
}
