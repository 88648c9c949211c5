// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.RecyclerView): creates and binds one view holder per adapter item and lets its LayoutManager stack them; no recycling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter mAdapter;
    LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    final State mState = new State();
    private final AdapterDataObserver mObserver = new DataObserver();
    private final Rect mTmpRect = new Rect();
    private boolean mBinding;
    private boolean mPendingFullSync;
    private boolean mHasFixedSize;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mPendingScrollPosition = NO_POSITION;
    private int mPendingScrollOffset;
    private final int mTouchSlop;
    private float mLastTouchX;
    private float mLastTouchY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            String name = null;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("layoutManager".equals(attrs.getAttributeName(i))) name = attrs.getAttributeValue(i);
            }
            if (name != null && !name.trim().isEmpty()) createLayoutManager(context, name.trim(), attrs, defStyleAttr);
        }
    }

    private void createLayoutManager(Context context, String className, AttributeSet attrs, int defStyleAttr) {
        if (className.charAt(0) == '.') {
            className = context.getPackageName() + className;
        } else if (!className.contains(".")) {
            className = RecyclerView.class.getPackage().getName() + "." + className;
        }
        try {
            Class<? extends LayoutManager> cls = Class.forName(className, false, context.getClassLoader()).asSubclass(LayoutManager.class);
            LayoutManager lm;
            try {
                Constructor<? extends LayoutManager> c = cls.getConstructor(Context.class, AttributeSet.class, int.class, int.class);
                lm = c.newInstance(context, attrs, defStyleAttr, 0);
            } catch (NoSuchMethodException e) {
                lm = cls.getConstructor().newInstance();
            }
            setLayoutManager(lm);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException(attrs.getPositionDescription() + ": Unable to instantiate LayoutManager " + className, e);
        }
    }

    // ---- adapter and layout manager ----

    public Adapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            removeAllHolders();
            mAdapter.onDetachedFromRecyclerView(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        fullSync();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) return;
        removeAllHolders();
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            layout.mRecyclerView = this;
        }
        fullSync();
    }

    /**
     * The flag is only stored here and changes nothing: every adapter change in this stub ends in
     * requestLayout, whereas RecyclerView uses the flag to skip relaying out itself when item
     * changes cannot alter its size.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public boolean hasFixedSize() {
        return mHasFixedSize;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    /**
     * The animator is only stored in this stub, and no add, remove, move or change animation runs.
     * RecyclerView hands those animations to its ItemAnimator.
     */
    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    // ---- holders ----

    @SuppressWarnings("unchecked")
    private ViewHolder createHolder(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.createViewHolder(this, type);
        holder.mOwnerRecyclerView = this;
        holder.mBindingAdapter = mAdapter;
        return holder;
    }

    private void attachHolder(ViewHolder holder, int index) {
        View view = holder.itemView;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        LayoutParams rvLp;
        if (lp == null) {
            rvLp = mLayout.generateDefaultLayoutParams();
        } else if (lp instanceof LayoutParams && mLayout.checkLayoutParams((LayoutParams) lp)) {
            rvLp = (LayoutParams) lp;
        } else {
            rvLp = mLayout.generateLayoutParams(lp);
        }
        rvLp.mViewHolder = holder;
        addView(view, index, rvLp);
        if (isAttachedToWindow()) mAdapter.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    private void recycleHolder(ViewHolder holder) {
        if (isAttachedToWindow()) holder.mBindingAdapter.onViewDetachedFromWindow(holder);
        removeView(holder.itemView);
        holder.mBindingAdapter.onViewRecycled(holder);
        holder.mPosition = NO_POSITION;
        holder.mOwnerRecyclerView = null;
    }

    private void removeAllHolders() {
        for (int i = mHolders.size() - 1; i >= 0; i--) recycleHolder(mHolders.get(i));
        mHolders.clear();
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder holder, int position, List<Object> payloads) {
        holder.mPosition = position;
        holder.mItemId = mAdapter.hasStableIds() ? mAdapter.getItemId(position) : NO_ID;
        boolean outer = !mBinding;
        mBinding = true;
        try {
            mAdapter.onBindViewHolder(holder, position, payloads);
        } finally {
            if (outer) mBinding = false;
        }
        if (outer && mPendingFullSync) {
            mPendingFullSync = false;
            fullSync();
        }
    }

    private void renumber() {
        for (int i = 0; i < mHolders.size(); i++) mHolders.get(i).mPosition = i;
    }

    /** Brings the holders in line with the whole adapter, reusing each holder whose view type still fits, and binds every item. */
    private void fullSync() {
        if (mBinding) {
            mPendingFullSync = true;
            return;
        }
        if (mAdapter == null || mLayout == null) {
            removeAllHolders();
            requestLayout();
            return;
        }
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = i < mHolders.size() ? mHolders.get(i) : null;
            if (holder == null || holder.mItemViewType != mAdapter.getItemViewType(i)) {
                if (holder != null) {
                    recycleHolder(holder);
                    mHolders.remove(i);
                }
                holder = createHolder(i);
                mHolders.add(i, holder);
                attachHolder(holder, i);
            }
            bind(holder, i, Collections.emptyList());
            if (mAdapter == null || mLayout == null) return;
        }
        while (mHolders.size() > count) recycleHolder(mHolders.remove(mHolders.size() - 1));
        requestLayout();
        invalidate();
    }

    private boolean inSync(int expectedSizeBefore) {
        return mAdapter != null && mLayout != null && !mBinding && mHolders.size() == expectedSizeBefore;
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            fullSync();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            int size = mAdapter != null ? mAdapter.getItemCount() : -1;
            if (!inSync(size) || positionStart < 0 || positionStart + itemCount > size) {
                fullSync();
                return;
            }
            List<Object> payloads = payload == null ? Collections.emptyList() : Collections.singletonList(payload);
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                ViewHolder holder = mHolders.get(i);
                if (holder.mItemViewType != mAdapter.getItemViewType(i)) {
                    recycleHolder(holder);
                    holder = createHolder(i);
                    mHolders.set(i, holder);
                    attachHolder(holder, i);
                    payloads = Collections.emptyList();
                }
                bind(holder, i, payloads);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            int size = mAdapter != null ? mAdapter.getItemCount() : -1;
            if (!inSync(size - itemCount) || positionStart < 0 || positionStart > mHolders.size()) {
                fullSync();
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                ViewHolder holder = createHolder(i);
                mHolders.add(i, holder);
                attachHolder(holder, i);
            }
            renumber();
            for (int i = positionStart; i < positionStart + itemCount; i++) bind(mHolders.get(i), i, Collections.emptyList());
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            int size = mAdapter != null ? mAdapter.getItemCount() : -1;
            if (!inSync(size + itemCount) || positionStart < 0 || positionStart + itemCount > mHolders.size()) {
                fullSync();
                return;
            }
            for (int i = 0; i < itemCount; i++) recycleHolder(mHolders.remove(positionStart));
            renumber();
            requestLayout();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int size = mAdapter != null ? mAdapter.getItemCount() : -1;
            if (!inSync(size) || itemCount != 1 || fromPosition < 0 || toPosition < 0 || fromPosition >= size || toPosition >= size) {
                fullSync();
                return;
            }
            ViewHolder holder = mHolders.remove(fromPosition);
            mHolders.add(toPosition, holder);
            removeView(holder.itemView);
            addView(holder.itemView, toPosition);
            renumber();
            requestLayout();
        }
    }

    // ---- lookups ----

    public ViewHolder getChildViewHolder(View child) {
        if (child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return ((LayoutParams) child.getLayoutParams()).mViewHolder;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = child.getParent() == this ? getChildViewHolder(child) : null;
        return holder != null ? holder.getAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = child.getParent() == this ? getChildViewHolder(child) : null;
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    /**
     * Here any position from 0 to one below the holder count returns a holder, because every item
     * has one. RecyclerView returns null for items that are not currently laid out as children,
     * such as those scrolled far off screen.
     */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < mHolders.size() ? mHolders.get(position) : null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        return findViewHolderForAdapterPosition(position);
    }

    public View findContainingItemView(View view) {
        View v = view;
        while (v != null && v.getParent() != this) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    // ---- decorations ----

    public void addItemDecoration(ItemDecoration decor) {
        addItemDecoration(decor, -1);
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        if (index < 0) mItemDecorations.add(decor);
        else mItemDecorations.add(index, decor);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public ItemDecoration getItemDecorationAt(int index) {
        return mItemDecorations.get(index);
    }

    public void invalidateItemDecorations() {
        requestLayout();
    }

    /** Sums the offsets every decoration gives the child and keeps them in its layout params. */
    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        mState.mItemCount = mAdapter != null ? mAdapter.getItemCount() : 0;
        for (ItemDecoration decor : mItemDecorations) {
            mTmpRect.set(0, 0, 0, 0);
            decor.getItemOffsets(mTmpRect, child, this, mState);
            insets.left += mTmpRect.left;
            insets.top += mTmpRect.top;
            insets.right += mTmpRect.right;
            insets.bottom += mTmpRect.bottom;
        }
        return insets;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) decor.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) decor.onDrawOver(c, this, mState);
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(chooseSize(widthSpec, getPaddingLeft() + getPaddingRight()),
                    chooseSize(heightSpec, getPaddingTop() + getPaddingBottom()));
            return;
        }
        mLayout.onMeasure(widthSpec, heightSpec);
    }

    static int chooseSize(int spec, int desired) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) return size;
        if (mode == MeasureSpec.AT_MOST) return Math.min(size, desired);
        return desired;
    }

    void setMeasuredSize(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) return;
        mLayout.onLayout();
        if (mPendingScrollPosition != NO_POSITION && mPendingScrollPosition < mHolders.size()) {
            int start = mLayout.getRowStart(mHolders.get(mPendingScrollPosition).itemView);
            mPendingScrollPosition = NO_POSITION;
            if (mLayout.canScrollVertically()) scrollTo(getScrollX(), start - mPendingScrollOffset);
            else scrollTo(start - mPendingScrollOffset, getScrollY());
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        if (mLayout == null) throw new IllegalStateException("RecyclerView has no LayoutManager");
        return mLayout.generateLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout == null) throw new IllegalStateException("RecyclerView has no LayoutManager");
        return mLayout.generateDefaultLayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (mLayout == null) throw new IllegalStateException("RecyclerView has no LayoutManager");
        return mLayout.generateLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && mLayout != null && mLayout.checkLayoutParams((LayoutParams) p);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ViewHolder holder : new ArrayList<>(mHolders)) holder.mBindingAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (ViewHolder holder : new ArrayList<>(mHolders)) holder.mBindingAdapter.onViewDetachedFromWindow(holder);
    }

    // ---- scrolling ----

    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        requestLayout();
    }

    /**
     * This stub jumps at once, through the next layout pass. RecyclerView animates through the
     * LayoutManager's smooth scroller and reports SCROLL_STATE_SETTLING while it moves.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    /**
     * This stub moves instantly through scrollBy and never enters SCROLL_STATE_SETTLING.
     * RecyclerView animates over the distance instead.
     */
    public void smoothScrollBy(int dx, int dy) {
        scrollBy(dx, dy);
    }

    /**
     * This only resets the state to idle. This stub never starts a fling or smooth scroll, so
     * there is nothing to halt, unlike RecyclerView, which stops its running scroll here.
     */
    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
    }

    public int getScrollState() {
        return mScrollState;
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) l.onScrollStateChanged(this, state);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    /**
     * RecyclerView ignores scrollTo and logs a warning, moving its children by offsets and leaving
     * its own scroll position at zero. This stub scrolls the view itself, clamped to 0 through
     * mContentMain minus the inner size on the scrolling axis. For example, a vertical layout with
     * content 1000, height 600 and no padding turns scrollTo(0, 900) into y 400, and the other
     * axis stays at 0.
     */
    @Override
    public void scrollTo(int x, int y) {
        int maxX = 0;
        int maxY = 0;
        if (mLayout != null) {
            int inner = mLayout.canScrollVertically() ? getHeight() - getPaddingTop() - getPaddingBottom()
                    : getWidth() - getPaddingLeft() - getPaddingRight();
            int max = Math.max(0, mLayout.mContentMain - inner);
            if (mLayout.canScrollVertically()) maxY = max;
            else if (mLayout.canScrollHorizontally()) maxX = max;
        }
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) listener.onScrolled(this, l - oldl, t - oldt);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.mContentMain : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically() ? getHeight() - getPaddingTop() - getPaddingBottom() : super.computeVerticalScrollExtent();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.mContentMain : super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally() ? getWidth() - getPaddingLeft() - getPaddingRight() : super.computeHorizontalScrollExtent();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float d = mLayout.canScrollVertically() ? e.getY() - mLastTouchY : e.getX() - mLastTouchX;
                if ((mLayout.canScrollVertically() || mLayout.canScrollHorizontally()) && Math.abs(d) > mTouchSlop) {
                    mLastTouchX = e.getX();
                    mLastTouchY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || !(mLayout.canScrollVertically() || mLayout.canScrollHorizontally())) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(mLastTouchX - e.getX());
                int dy = Math.round(mLastTouchY - e.getY());
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                setScrollState(SCROLL_STATE_DRAGGING);
                if (mLayout.canScrollVertically()) scrollBy(0, dy);
                else scrollBy(dx, 0);
                return true;
            // No fling follows a release here; the state goes straight to idle. RecyclerView may
            // fling with the lift-off velocity and report SCROLL_STATE_SETTLING.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return true;
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (hasObservers()) throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created. Ensure that you are not passing 'true' to the attachToRoot parameter of LayoutInflater.inflate(..., boolean attachToRoot)");
            }
            holder.mItemViewType = viewType;
            holder.mBindingAdapter = this;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        public void onViewRecycled(VH holder) {
        }

        public boolean onFailedToRecycleView(VH holder) {
            return false;
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) throw new IllegalStateException("Observer " + observer + " is already registered.");
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;
        long mItemId = NO_ID;
        private boolean mRecyclable = true;
        RecyclerView mOwnerRecyclerView;
        Adapter mBindingAdapter;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        @Deprecated
        public final int getAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final int getBindingAdapterPosition() {
            return mPosition;
        }

        public final int getAbsoluteAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final Adapter getBindingAdapter() {
            return mBindingAdapter;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final void setIsRecyclable(boolean recyclable) {
            mRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mRecyclable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + mPosition + " id=" + mItemId + "}";
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();
        int mRowStart;
        int mRowSize;
        int mCrossStart;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
        }

        public int getViewAdapterPosition() {
            return mViewHolder != null ? mViewHolder.getBindingAdapterPosition() : NO_POSITION;
        }

        public int getBindingAdapterPosition() {
            return getViewAdapterPosition();
        }

        public int getAbsoluteAdapterPosition() {
            return getViewAdapterPosition();
        }

        public int getViewLayoutPosition() {
            return mViewHolder != null ? mViewHolder.getLayoutPosition() : NO_POSITION;
        }

        /**
         * These three always return false in this stub. RecyclerView returns true for items being
         * removed, changed or invalidated while adapter updates are applied during layout.
         */
        public boolean isItemRemoved() {
            return false;
        }

        public boolean isItemChanged() {
            return false;
        }

        public boolean isViewInvalid() {
            return false;
        }
    }

    /** Places the item views; LinearLayoutManager and GridLayoutManager do the work. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        int mContentMain;

        public static class Properties {
            public int orientation;
            public int spanCount;
            public boolean reverseLayout;
            public boolean stackFromEnd;
        }

        /** Reads orientation, spanCount, reverseLayout and stackFromEnd from the RecyclerView's XML attributes. */
        public static Properties getProperties(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            Properties p = new Properties();
            p.orientation = VERTICAL;
            p.spanCount = 1;
            if (attrs == null) return p;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("orientation".equals(name)) {
                    String v = attrs.getAttributeValue(i);
                    p.orientation = "horizontal".equals(v) ? HORIZONTAL : "vertical".equals(v) ? VERTICAL : attrs.getAttributeIntValue(i, VERTICAL);
                } else if ("spanCount".equals(name)) {
                    p.spanCount = attrs.getAttributeIntValue(i, 1);
                } else if ("reverseLayout".equals(name)) {
                    p.reverseLayout = attrs.getAttributeBooleanValue(i, false);
                } else if ("stackFromEnd".equals(name)) {
                    p.stackFromEnd = attrs.getAttributeBooleanValue(i, false);
                }
            }
            return p;
        }

        public abstract LayoutParams generateDefaultLayoutParams();

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) return new LayoutParams((LayoutParams) lp);
            if (lp instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
            return new LayoutParams(lp);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView != null ? mRecyclerView.getAdapter() : null;
            return a != null ? a.getItemCount() : 0;
        }

        public int getChildCount() {
            return mRecyclerView != null ? mRecyclerView.getChildCount() : 0;
        }

        public View getChildAt(int index) {
            return mRecyclerView != null ? mRecyclerView.getChildAt(index) : null;
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public View findViewByPosition(int position) {
            ViewHolder holder = mRecyclerView != null ? mRecyclerView.findViewHolderForLayoutPosition(position) : null;
            return holder != null ? holder.itemView : null;
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) mRecyclerView.scrollToPosition(position);
        }

        public void requestLayout() {
            if (mRecyclerView != null) mRecyclerView.requestLayout();
        }

        public int getWidth() {
            return mRecyclerView != null ? mRecyclerView.getWidth() : 0;
        }

        public int getHeight() {
            return mRecyclerView != null ? mRecyclerView.getHeight() : 0;
        }

        public int getPaddingLeft() {
            return mRecyclerView != null ? mRecyclerView.getPaddingLeft() : 0;
        }

        public int getPaddingTop() {
            return mRecyclerView != null ? mRecyclerView.getPaddingTop() : 0;
        }

        public int getPaddingRight() {
            return mRecyclerView != null ? mRecyclerView.getPaddingRight() : 0;
        }

        public int getPaddingBottom() {
            return mRecyclerView != null ? mRecyclerView.getPaddingBottom() : 0;
        }

        void onMeasure(int widthSpec, int heightSpec) {
            mRecyclerView.setMeasuredSize(chooseSize(widthSpec, getPaddingLeft() + getPaddingRight()),
                    chooseSize(heightSpec, getPaddingTop() + getPaddingBottom()));
        }

        void onLayout() {
        }

        /** Start of the item's row along the scrolling axis, in scroll coordinates. */
        int getRowStart(View child) {
            return 0;
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }

        /**
         * This is fixed at false because this stub runs no pre-layout pass and no predictive
         * animations. In RecyclerView, State returns true during such passes.
         */
        public boolean isPreLayout() {
            return false;
        }

        public boolean willRunPredictiveAnimations() {
            return false;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Holds the animation settings; item changes are shown at once. */
    public abstract static class ItemAnimator {
        private long mAddDuration = 120;
        private long mRemoveDuration = 120;
        private long mMoveDuration = 250;
        private long mChangeDuration = 250;

        public abstract boolean isRunning();

        public abstract void endAnimations();

        public long getAddDuration() {
            return mAddDuration;
        }

        public void setAddDuration(long duration) {
            mAddDuration = duration;
        }

        public long getRemoveDuration() {
            return mRemoveDuration;
        }

        public void setRemoveDuration(long duration) {
            mRemoveDuration = duration;
        }

        public long getMoveDuration() {
            return mMoveDuration;
        }

        public void setMoveDuration(long duration) {
            mMoveDuration = duration;
        }

        public long getChangeDuration() {
            return mChangeDuration;
        }

        public void setChangeDuration(long duration) {
            mChangeDuration = duration;
        }
    }
}
