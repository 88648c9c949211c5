// Stand-in for RxPermissions 3 (com.tbruyelle.rxpermissions3.RxPermissions): asks the platform for runtime permissions
// through a headless fragment and emits, as an RxJava 3 Observable, whether all of them were granted.
package com.tbruyelle.rxpermissions3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.rxjava3.core.Observable;

import java.util.function.Supplier;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Supplier<FragmentManager> fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity::getSupportFragmentManager;
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment::getChildFragmentManager;
    }

    /** On subscription asks for the permissions not yet granted; emits true when every one is granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> permissionsFragment().request(permissions));
    }

    private RxPermissionsFragment permissionsFragment() {
        FragmentManager manager = fragmentManager.get();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
