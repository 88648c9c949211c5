/*
 * Base fragment that inflates getLayoutResId, then, once the view exists, hands it to assignViews
 * and calls registerEvents. The progress dialog calls forward to the host screen when it is a
 * BaseActivity and otherwise do nothing.
 */
package com.dorromex.baselib.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment: inflates its layout, then assigns its views and registers its events.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here: the fragment manager adds the returned view to the container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignViews(view);
        registerEvents();
    }

    public void assignViews(View view) {
    }

    public void registerEvents() {
    }

    public void showProgressDialog() {
        // A detached fragment has no activity, so the check fails and the call is skipped.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
    }

    public void showProgressDialog(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(msg);
        }
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }
}
