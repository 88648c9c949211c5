// Stand-in for AndroidX Fragment (androidx.fragment.app.FragmentPagerAdapter): a PagerAdapter whose pages are fragments, kept (detached) when they leave the pager.
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends FragmentPagerAdapterBase {
    @Deprecated
    public static final int BEHAVIOR_SET_USER_VISIBLE_HINT = 0;
    public static final int BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT = 1;

    @Deprecated
    public FragmentPagerAdapter(FragmentManager fm) {
        this(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public FragmentPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior == BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, name);
        }
        if (fragment != mCurrentPrimaryItem) holdBack(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        transaction().detach(fragment);
        if (fragment == mCurrentPrimaryItem) mCurrentPrimaryItem = null;
    }
}
