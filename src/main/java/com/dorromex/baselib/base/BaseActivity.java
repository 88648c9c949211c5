/*
 * Base screen whose onCreate runs a fixed sequence: an optional transparent status bar, the layout
 * from getLayoutResId, the toolbar as action bar, then the assignViews and registerEvents hooks,
 * so subclasses override the hooks rather than onCreate. It also owns one non-cancelable progress
 * dialog, reused across show calls and dismissed in onDestroy.
 */
package com.dorromex.baselib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorromex.baselib.R;

/**
 * A screen: sets its layout, then assigns its views and registers its events.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needImmersionBar defaults to true, so every screen gets a transparent status bar unless
        // it returns false.
        if (needImmersionBar()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // A result of 0 means no layout and no toolbar lookup; such a subclass sets its own
        // content in assignViews.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
            setToolbar();
        }
        // Runs after setContentView, so findViewById in assignViews sees the layout;
        // registerEvents follows so listeners can use the assigned views.
        assignViews();
        registerEvents();
    }

    /** The layout's toolbar, where it has one, is the screen's action bar: its title, navigation and menu show in it. */
    private void setToolbar() {
        View toolbar = findViewById(R.id.toolBar);
        // Both id spellings are tried, toolBar first.
        if (toolbar == null) toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) setSupportActionBar((Toolbar) toolbar);
    }

    public int getLayoutResId() {
        return 0;
    }

    public void assignViews() {
    }

    public void registerEvents() {
    }

    public boolean needImmersionBar() {
        return true;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void setSubTitle(String subTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subTitle);
        }
    }

    public void showProgressDialog() {
        showProgressDialog("");
    }

    public void showProgressDialog(String msg) {
        // Created once; later calls only replace the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        // A finishing screen gets no dialog, since its window may already be going away.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the screen is destroyed so it does not outlive its
        // window.
        hideProgressDialog();
        super.onDestroy();
    }
}
