/*
 * A plain FrameLayout filled with the night_mask color, which its owner adds to or removes from a
 * parent view.
 */
package com.dorromex.baselib.nightmode;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dorromex.baselib.R;

import com.dorromex.baselib.utils.ResUtils;

public class NightMaskView extends FrameLayout {
    public NightMaskView(@NonNull Context context) {
        super(context);
        applyMaskColor(context);
    }

    public final void applyMaskColor(Context context){
        // The context only gates the call. The color itself comes from ResUtils.
        if (context == null) return;
        setBackgroundColor(ResUtils.getColor(R.color.night_mask));
    }

    public void detachFrom(ViewGroup viewGroup) {
        // A null parent is ignored in both detachFrom and attachTo.
        if (viewGroup == null) return;
        viewGroup.removeView(NightMaskView.this);
    }

    public void attachTo(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        // addView without layout params lets the parent supply its default params.
        viewGroup.addView(NightMaskView.this);
    }
}
