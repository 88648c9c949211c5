// Stand-in for AndroidX Fragment: what FragmentPagerAdapter and FragmentStatePagerAdapter share (one transaction per
// update, the primary page's lifecycle or visible hint, the page view lookup).
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

abstract class FragmentPagerAdapterBase extends PagerAdapter {
    final FragmentManager mFragmentManager;
    final boolean mResumeOnlyCurrent;
    private FragmentTransaction mCurTransaction;
    Fragment mCurrentPrimaryItem;

    FragmentPagerAdapterBase(FragmentManager fm, boolean resumeOnlyCurrent) {
        mFragmentManager = fm;
        mResumeOnlyCurrent = resumeOnlyCurrent;
    }

    public abstract Fragment getItem(int position);

    FragmentTransaction transaction() {
        if (mCurTransaction == null) mCurTransaction = mFragmentManager.beginTransaction();
        return mCurTransaction;
    }

    /** A page that is not the primary one is held at STARTED, or told it is not visible. */
    void holdBack(Fragment fragment) {
        fragment.setMenuVisibility(false);
        if (mResumeOnlyCurrent) {
            transaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED);
        } else {
            fragment.setUserVisibleHint(false);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment == mCurrentPrimaryItem) return;
        if (mCurrentPrimaryItem != null) holdBack(mCurrentPrimaryItem);
        if (fragment != null) {
            fragment.setMenuVisibility(true);
            if (mResumeOnlyCurrent) {
                transaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                fragment.setUserVisibleHint(true);
            }
        }
        mCurrentPrimaryItem = fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            FragmentTransaction tx = mCurTransaction;
            mCurTransaction = null;
            tx.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
