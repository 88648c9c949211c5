// Stand-in for XPopup 2 (com.lxj.xpopup): a popup shown in a full-window platform Dialog over the activity; it inflates
// getImplLayoutId() on first show, calls onCreate/onShow/onDismiss and the PopupInfo callback, and dismisses on back or
// on a tap outside its content when PopupInfo allows it.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.BlurAnimator;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo;
    /** The window the popup is shown in; dismissing it dismisses the popup. */
    public Dialog dialog;
    protected BlurAnimator blurAnimator;
    private View popupContent;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /** The layout with this popup's own views. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the layout is inflated and before the first show. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Sets where the content sits in the window; each kind of popup places it its own way. */
    protected void placeContent(LayoutParams params) {
    }

    /** Top of the dimmed area (the whole window unless a popup dims only part of it). */
    protected int getShadowTop() {
        return 0;
    }

    public BasePopupView show() {
        if (showing) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this);
            // Dismissing the dialog itself (back key, or a caller closing the dialog) ends the popup too.
            dialog.setOnDismissListener(d -> {
                if (showing && !dialog.isShowing()) dismiss();
            });
        }
        if (popupContent == null) {
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                popupContent = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
                addView(popupContent);
            }
            onCreate();
        }
        if (popupContent != null) {
            LayoutParams params = (LayoutParams) popupContent.getLayoutParams();
            placeContent(params);
            popupContent.setLayoutParams(params);
        }
        dialog.setCancelable(popupInfo.isDismissOnBackPressed);
        showing = true;
        dialog.show();
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (dialog.isShowing()) dialog.dismiss();
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (popupInfo != null && popupInfo.hasShadowBg) {
            canvas.save();
            canvas.clipRect(0, getShadowTop(), getWidth(), getHeight());
            canvas.drawColor(SHADOW_COLOR);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.isDismissOnTouchOutside
                && !isOnContent(event.getX(), event.getY())) {
            dismiss();
        }
        // The popup is modal: touches never reach the activity below.
        return true;
    }

    private boolean isOnContent(float x, float y) {
        return popupContent != null && x >= popupContent.getLeft() && x < popupContent.getRight()
                && y >= popupContent.getTop() && y < popupContent.getBottom();
    }
}
