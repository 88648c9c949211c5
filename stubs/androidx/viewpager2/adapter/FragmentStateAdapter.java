// Stand-in for AndroidX ViewPager2 (androidx.viewpager2.adapter.FragmentStateAdapter): one fragment per page, added to the FragmentManager when its page is bound and removed when the page goes; only the current page's fragment is resumed.
package androidx.viewpager2.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike AndroidX, no fragment state is kept: a fragment removed when its page goes is not saved
 * first, so a page bound again gets a fresh fragment, and the adapter's state is not saved or
 * restored with the pager.
 */
public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {
    final FragmentManager mFragmentManager;
    final Lifecycle mLifecycle;
    private final Map<Long, Fragment> mFragments = new HashMap<>();
    private final Map<FragmentViewHolder, Long> mBoundItemIds = new HashMap<>();
    private ViewPager2 mViewPager;
    /**
     * Maximum lifecycles are refreshed only on page selection and after a fragment is placed;
     * AndroidX also refreshes them on data-set changes and host lifecycle events.
     */
    private final ViewPager2.OnPageChangeCallback mPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            updateFragmentMaxLifecycle();
        }
    };

    public FragmentStateAdapter(FragmentActivity fragmentActivity) {
        this(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getLifecycle());
    }

    public FragmentStateAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    public FragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        mFragmentManager = fragmentManager;
        mLifecycle = lifecycle;
        super.setHasStableIds(true);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean containsItem(long itemId) {
        return itemId >= 0 && itemId < getItemCount();
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        throw new UnsupportedOperationException("Stable Ids are required for the adapter to function properly, and the adapter takes care of setting the flag.");
    }

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FragmentViewHolder.create(parent);
    }

    @Override
    public final void onBindViewHolder(FragmentViewHolder holder, int position) {
        long itemId = getItemId(position);
        Long bound = mBoundItemIds.get(holder);
        if (bound != null && bound != itemId) {
            removeFragment(bound);
        }
        mBoundItemIds.put(holder, itemId);
        if (!mFragments.containsKey(itemId)) {
            Fragment fragment = createFragment(position);
            mFragments.put(itemId, fragment);
        }
        if (holder.itemView.isAttachedToWindow() || holder.itemView.getParent() != null) {
            placeFragmentInViewHolder(holder);
        }
        gcFragments();
    }

    @Override
    public final void onViewAttachedToWindow(FragmentViewHolder holder) {
        placeFragmentInViewHolder(holder);
    }

    @Override
    public final void onViewRecycled(FragmentViewHolder holder) {
        Long bound = mBoundItemIds.remove(holder);
        if (bound != null) removeFragment(bound);
    }

    @Override
    public final boolean onFailedToRecycleView(FragmentViewHolder holder) {
        return true;
    }

    private void placeFragmentInViewHolder(final FragmentViewHolder holder) {
        Long itemId = mBoundItemIds.get(holder);
        Fragment fragment = itemId != null ? mFragments.get(itemId) : null;
        if (fragment == null || mFragmentManager.isDestroyed()) return;
        findViewPager(holder);
        final FrameLayout container = holder.getContainer();
        View view = fragment.getView();
        if (fragment.isAdded() || fragment.getFragmentManager() == mFragmentManager) {
            if (view != null) addViewToContainer(view, container);
            return;
        }
        final Fragment f = fragment;
        mFragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment created, View v, Bundle savedInstanceState) {
                if (created == f) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    Long current = mBoundItemIds.get(holder);
                    if (current != null && mFragments.get(current) == f) addViewToContainer(v, holder.getContainer());
                }
            }
        }, false);
        mFragmentManager.beginTransaction()
                .add(fragment, "f" + itemId)
                .setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                .commitNow();
        updateFragmentMaxLifecycle();
    }

    private void findViewPager(FragmentViewHolder holder) {
        if (mViewPager != null) return;
        ViewParent parent = holder.itemView.getParent();
        if (parent instanceof ViewPager2) {
            mViewPager = (ViewPager2) parent;
            mViewPager.registerOnPageChangeCallback(mPageCallback);
        }
    }

    private static void addViewToContainer(View v, FrameLayout container) {
        if (v.getParent() == container) return;
        if (container.getChildCount() > 0) container.removeAllViews();
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        container.addView(v);
    }

    /**
     * AndroidX saves the fragment's instance state before removing it; this stub discards it.
     */
    private void removeFragment(long itemId) {
        Fragment fragment = mFragments.remove(itemId);
        if (fragment == null) return;
        if (fragment.getView() != null && fragment.getView().getParent() != null) {
            ((ViewGroup) fragment.getView().getParent()).removeView(fragment.getView());
        }
        if (fragment.isAdded() && !mFragmentManager.isDestroyed()) {
            mFragmentManager.beginTransaction().remove(fragment).commitNow();
        }
    }

    /** Drops fragments whose item is gone and that no page shows. */
    private void gcFragments() {
        for (Long itemId : new ArrayList<>(mFragments.keySet())) {
            if (!containsItem(itemId) && !mBoundItemIds.containsValue(itemId)) removeFragment(itemId);
        }
    }

    /** Lets only the current page's fragment reach RESUMED; the others stay STARTED. */
    void updateFragmentMaxLifecycle() {
        // AndroidX also returns early while the pager is scrolling and when the primary item has
        // not changed; this stub checks neither.
        if (mViewPager == null || mFragmentManager.isDestroyed() || getItemCount() == 0) return;
        int current = mViewPager.getCurrentItem();
        if (current >= getItemCount()) return;
        long primaryId = getItemId(current);
        FragmentTransaction tx = mFragmentManager.beginTransaction();
        Fragment primary = null;
        for (Map.Entry<Long, Fragment> e : mFragments.entrySet()) {
            Fragment f = e.getValue();
            if (!f.isAdded()) continue;
            if (e.getKey() != primaryId) {
                tx.setMaxLifecycle(f, Lifecycle.State.STARTED);
                f.setMenuVisibility(false);
            } else {
                primary = f;
            }
        }
        if (primary != null) {
            tx.setMaxLifecycle(primary, Lifecycle.State.RESUMED);
            primary.setMenuVisibility(true);
        }
        if (!tx.isEmpty()) tx.commitNow();
    }
}
