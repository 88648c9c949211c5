// Stand-in for Banner 2 (com.youth.banner): a ViewPager2 of the adapter's pages that turns to the next page every
// loop time while started (started on new data and on the owner's start, stopped on its stop), and keeps its
// indicator and page listener told of the current page.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.Indicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

public class Banner extends FrameLayout {
    private final ViewPager2 viewPager;
    private BannerAdapter<?, ?> adapter;
    private Indicator indicator;
    private OnPageChangeListener pageChangeListener;
    private long loopTime = 3000;
    /**
     * The loop keeps running while the user drags; the library pauses it on touch down and resumes
     * it on release.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = getItemCount();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                // From the last page the banner jumps back to the first without animation; the
                // library by default loops endlessly by padding the pages with extra copies.
                viewPager.setCurrentItem(next, next != 0);
            }
            postDelayed(this, loopTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageChanged(getItemCount(), position);
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /** Starts and stops the loop with the owner's start and stop. */
    public Banner addBannerLifecycleObserver(LifecycleOwner owner) {
        // Only start and stop are handled here; the library's observer also releases the banner
        // when the owner is destroyed.
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner source) {
                start();
            }

            @Override
            public void onStop(@NonNull LifecycleOwner source) {
                stop();
            }
        });
        return this;
    }

    public Banner setAdapter(BannerAdapter<?, ?> adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        return this;
    }

    /** With attachToBanner the indicator is put over the banner's bottom; otherwise it stays where it is. */
    public Banner setIndicator(Indicator indicator, boolean attachToBanner) {
        this.indicator = indicator;
        if (attachToBanner) {
            addView(indicator.getIndicatorView(), new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        }
        indicator.onPageChanged(getItemCount(), viewPager.getCurrentItem());
        return this;
    }

    public Banner addOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        return this;
    }

    /** Shows these pages from the first one and (re)starts the loop. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Banner setDatas(List<?> datas) {
        if (adapter != null) ((BannerAdapter) adapter).setDatas(datas);
        viewPager.setCurrentItem(0, false);
        if (indicator != null) indicator.onPageChanged(getItemCount(), 0);
        return start();
    }

    public Banner setLoopTime(long loopTime) {
        this.loopTime = loopTime;
        return this;
    }

    public Banner start() {
        removeCallbacks(loopTask);
        postDelayed(loopTask, loopTime);
        return this;
    }

    public Banner stop() {
        removeCallbacks(loopTask);
        return this;
    }

    private int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
