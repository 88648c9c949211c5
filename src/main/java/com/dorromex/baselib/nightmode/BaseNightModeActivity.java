/*
 * Gives an activity a night tint by laying a NightMaskView over the window's decor view. The
 * activity registers with NightModeManager in onCreate, applies the current mode at once, and
 * unregisters in onDestroy.
 */
package com.dorromex.baselib.nightmode;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dorromex.baselib.base.BaseActivity;

import core.base.common.night.NightModeManager;
import core.base.common.night.NightModeObserver;

public abstract class BaseNightModeActivity extends BaseActivity implements NightModeObserver {

    public NightMaskView nightMaskView;

    public final void setNightMode(boolean isNight) {
        // The mask is added as the decor view's last child, so it draws above all window content.
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
        if (isNight) {
            nightMaskView = new NightMaskView(this);
            nightMaskView.attachTo(contentView);
        } else {
            // Turning night off when no mask was ever attached does nothing; after detaching, the
            // field still refers to the removed mask.
            if (nightMaskView != null) {
                nightMaskView.detachFrom(contentView);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NightModeManager.getInstance().register(this);
        setNightMode(NightModeManager.getInstance().isNightMode());
    }

    @Override
    public void assignViews() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NightModeManager.getInstance().unregister(this);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
