// Stand-in for AndroidX ViewPager2 (androidx.viewpager2.widget.ViewPager2): binds view holders of its RecyclerView.Adapter for the current page (and the offscreen limit around it), shows the current one and tells its callbacks when it changes.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are added as direct children and placed one page size apart around the current item, with
 * no inner RecyclerView, so nothing scrolls or animates and every move jumps at once, unlike
 * ViewPager2, which holds its pages in a RecyclerView with a LinearLayoutManager and snaps them as
 * they scroll.
 */
public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    private RecyclerView.Adapter mAdapter;
    private final SparseArray<RecyclerView.ViewHolder> mHolders = new SparseArray<>();
    private final List<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private int mCurrentItem;
    private int mLastSelected = RecyclerView.NO_POSITION;
    private int mOffscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private int mOrientation = ORIENTATION_HORIZONTAL;
    private boolean mUserInputEnabled = true;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mPopulating;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dataChanged();
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("orientation".equals(attrs.getAttributeName(i))) {
                    String v = attrs.getAttributeValue(i);
                    mOrientation = "vertical".equals(v) ? ORIENTATION_VERTICAL : "horizontal".equals(v) ? ORIENTATION_HORIZONTAL
                            : attrs.getAttributeIntValue(i, ORIENTATION_HORIZONTAL);
                }
            }
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            recycleAll();
        }
        mAdapter = adapter;
        mCurrentItem = 0;
        mLastSelected = RecyclerView.NO_POSITION;
        if (adapter != null) adapter.registerAdapterDataObserver(mObserver);
        populate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getItemCount() - 1));
        if (item == mCurrentItem && mScrollState == SCROLL_STATE_IDLE && mLastSelected == item) return;
        mCurrentItem = item;
        // A smooth move still jumps at once, reporting SETTLING, then one onPageScrolled with
        // offset 0, then IDLE, where ViewPager2 animates the scroll and reports a run of offsets
        // along the way.
        if (smoothScroll) setScrollState(SCROLL_STATE_SETTLING);
        populate();
        dispatchSelected();
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageScrolled(item, 0f, 0);
        setScrollState(SCROLL_STATE_IDLE);
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        mOffscreenPageLimit = limit;
        populate();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
    }

    public boolean isUserInputEnabled() {
        return mUserInputEnabled;
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    private void dispatchSelected() {
        if (mAdapter == null || mAdapter.getItemCount() == 0 || mLastSelected == mCurrentItem) return;
        mLastSelected = mCurrentItem;
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageSelected(mCurrentItem);
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageScrollStateChanged(state);
    }

    // ---- pages ----

    @SuppressWarnings("unchecked")
    private void recycle(int position) {
        RecyclerView.ViewHolder holder = mHolders.get(position);
        mHolders.remove(position);
        if (isAttachedToWindow()) mAdapter.onViewDetachedFromWindow(holder);
        removeView(holder.itemView);
        mAdapter.onViewRecycled(holder);
    }

    private void recycleAll() {
        while (mHolders.size() > 0) recycle(mHolders.keyAt(0));
    }

    /** Creates and binds the page holders within the offscreen limit of the current page and recycles the rest. */
    @SuppressWarnings("unchecked")
    private void populate() {
        if (mPopulating) return;
        mPopulating = true;
        try {
            int count = mAdapter != null ? mAdapter.getItemCount() : 0;
            // With OFFSCREEN_PAGE_LIMIT_DEFAULT only the current page is bound, where ViewPager2
            // leaves offscreen pages to RecyclerView's own caching and prefetch.
            int limit = mOffscreenPageLimit == OFFSCREEN_PAGE_LIMIT_DEFAULT ? 0 : mOffscreenPageLimit;
            int start = Math.max(0, mCurrentItem - limit);
            int end = Math.min(count - 1, mCurrentItem + limit);
            for (int i = mHolders.size() - 1; i >= 0; i--) {
                int pos = mHolders.keyAt(i);
                if (pos < start || pos > end) recycle(pos);
            }
            for (int pos = start; pos <= end; pos++) {
                if (mHolders.get(pos) != null) continue;
                // Each page gets a newly created holder and recycled holders are dropped, unlike
                // RecyclerView, which reuses holders from its pool.
                RecyclerView.ViewHolder holder = mAdapter.createViewHolder(this, mAdapter.getItemViewType(pos));
                mHolders.put(pos, holder);
                // The item view's own layout params are replaced by MATCH_PARENT, so this stub
                // never throws for a page that does not fill the pager, as ViewPager2 does with
                // IllegalStateException.
                addView(holder.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mAdapter.bindViewHolder(holder, pos);
                if (isAttachedToWindow()) mAdapter.onViewAttachedToWindow(holder);
            }
        } finally {
            mPopulating = false;
        }
        requestLayout();
    }

    @SuppressWarnings("unchecked")
    private void dataChanged() {
        int count = mAdapter.getItemCount();
        if (mCurrentItem >= count) mCurrentItem = Math.max(0, count - 1);
        // Any data notice rebinds every held page, where RecyclerView rebinds only the notified
        // range.
        for (int i = mHolders.size() - 1; i >= 0; i--) {
            int pos = mHolders.keyAt(i);
            RecyclerView.ViewHolder holder = mHolders.valueAt(i);
            if (pos >= count || holder.getItemViewType() != mAdapter.getItemViewType(pos)) {
                recycle(pos);
            } else {
                mAdapter.bindViewHolder(holder, pos);
            }
        }
        populate();
        if (count == 0) mLastSelected = RecyclerView.NO_POSITION;
        dispatchSelected();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdapter == null) return;
        for (int i = 0; i < mHolders.size(); i++) mAdapterAttached(mHolders.valueAt(i));
    }

    @SuppressWarnings("unchecked")
    private void mAdapterAttached(RecyclerView.ViewHolder holder) {
        mAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdapter == null) return;
        for (int i = 0; i < mHolders.size(); i++) mAdapter.onViewDetachedFromWindow(mHolders.valueAt(i));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l - getPaddingLeft() - getPaddingRight();
        int h = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < mHolders.size(); i++) {
            View child = mHolders.valueAt(i).itemView;
            int offset = mHolders.keyAt(i) - mCurrentItem;
            int left = getPaddingLeft() + (mOrientation == ORIENTATION_HORIZONTAL ? offset * w : 0);
            int top = getPaddingTop() + (mOrientation == ORIENTATION_VERTICAL ? offset * h : 0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        dispatchSelected();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mUserInputEnabled) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float d = mOrientation == ORIENTATION_HORIZONTAL ? ev.getX() - mDownX : ev.getY() - mDownY;
                if (Math.abs(d) > mTouchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mUserInputEnabled || mAdapter == null || mAdapter.getItemCount() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mLastX = ev.getX();
                mLastY = ev.getY();
                setScrollState(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean horizontal = mOrientation == ORIENTATION_HORIZONTAL;
                float d = horizontal ? mLastX - mDownX : mLastY - mDownY;
                float size = horizontal ? getWidth() : getHeight();
                // Pages do not follow the finger; on release they move one page when the drag
                // passes a quarter of the pager's size, where ViewPager2 drags the pages along and
                // snaps them by fling speed or position.
                if (Math.abs(d) > size / 4f) {
                    setCurrentItem(mCurrentItem + (d < 0 ? 1 : -1), true);
                }
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return true;
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
