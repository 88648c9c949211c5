// Stand-in for blankj utilcode (com.blankj.utilcode.util.ToastUtils): platform Toasts, plain or with a styled text view.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private String mode;
    private Integer bgColor;
    private int bgResource;
    private Integer textColor;
    private int textSize = -1;
    private int leftIcon;
    private int gravity = -1, xOffset, yOffset;

    public static void showShort(CharSequence text) {
        runOnMain(() -> Toast.makeText(Utils.getApp(), String.valueOf(text), Toast.LENGTH_SHORT).show());
    }

    public static void showLong(CharSequence text) {
        runOnMain(() -> Toast.makeText(Utils.getApp(), String.valueOf(text), Toast.LENGTH_LONG).show());
    }

    public static ToastUtils make() {
        return new ToastUtils();
    }

    /** "dark": white text on a dark background unless colours are set. */
    public ToastUtils setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public ToastUtils setBgColor(int color) {
        bgColor = color;
        return this;
    }

    public ToastUtils setBgResource(int resId) {
        bgResource = resId;
        return this;
    }

    public ToastUtils setTextColor(int color) {
        textColor = color;
        return this;
    }

    public ToastUtils setTextSize(int sp) {
        textSize = sp;
        return this;
    }

    public ToastUtils setLeftIcon(int resId) {
        leftIcon = resId;
        return this;
    }

    public ToastUtils setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void show(CharSequence text) {
        runOnMain(() -> {
            Context ctx = Utils.getApp();
            boolean dark = "dark".equals(mode);
            TextView view = new TextView(ctx);
            view.setText(text);
            float density = ctx.getResources().getDisplayMetrics().density;
            int h = (int) (16 * density), v = (int) (10 * density);
            view.setPadding(h, v, h, v);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(textColor != null ? textColor : dark ? Color.WHITE : Color.BLACK);
            if (textSize > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            if (bgResource != 0) {
                view.setBackgroundResource(bgResource);
            } else {
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(8 * density);
                bg.setColor(bgColor != null ? bgColor : dark ? 0xE6000000 : 0xFFF0F0F0);
                view.setBackground(bg);
            }
            if (leftIcon != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
                view.setCompoundDrawablePadding((int) (8 * density));
            }
            // Each call makes a new Toast, so earlier ones still queue behind it, whereas utilcode
            // cancels the Toast it showed last before it shows another.
            Toast toast = new Toast(ctx);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
