// Stand-in for blankj utilcode (com.blankj.utilcode.util.FragmentUtils): adds a Fragment to a container and removes it, through its FragmentManager.
package com.blankj.utilcode.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void add(FragmentManager fm, Fragment add, int containerId) {
        add(fm, add, containerId, null);
    }

    public static void add(FragmentManager fm, Fragment add, int containerId, String tag) {
        fm.beginTransaction().add(containerId, add, tag).commitAllowingStateLoss();
    }

    /** Does nothing for a Fragment that was never added. */
    public static void remove(Fragment remove) {
        if (!remove.isAdded()) return;
        remove.getParentFragmentManager().beginTransaction().remove(remove).commitAllowingStateLoss();
    }
}
