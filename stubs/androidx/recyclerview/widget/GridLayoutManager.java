// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.GridLayoutManager): lays the item views out in rows of spans, sized by its SpanSizeLookup.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * setStackFromEnd is inherited unchanged, so true is accepted and honoured by the layout here,
 * whereas AndroidX GridLayoutManager throws UnsupportedOperationException for stack from end.
 */
public class GridLayoutManager extends LinearLayoutManager {
    public static final int DEFAULT_SPAN_COUNT = -1;

    private int mSpanCount = DEFAULT_SPAN_COUNT;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSpanCount(getProperties(context, attrs, defStyleAttr, defStyleRes).spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    /**
     * A layout is requested even when the count is unchanged; AndroidX returns early in that case.
     */
    public void setSpanCount(int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        mSpanCount = spanCount;
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup != null ? spanSizeLookup : new DefaultSpanSizeLookup();
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    int getSpanCountForLayout() {
        return mSpanCount;
    }

    @Override
    int getSpanSizeForLayout(int position) {
        return mSpanSizeLookup.getSpanSize(position);
    }

    @Override
    void setSpanForLayout(RecyclerView.LayoutParams lp, int spanIndex, int spanSize) {
        ((LayoutParams) lp).mSpanIndex = spanIndex;
        ((LayoutParams) lp).mSpanSize = spanSize;
    }

    public abstract static class SpanSizeLookup {
        private boolean mCacheSpanIndices;

        public abstract int getSpanSize(int position);

        /** Span the item starts at, counting the sizes of the items before it in its row. */
        public int getSpanIndex(int position, int spanCount) {
            int index = 0;
            for (int i = 0; i < position; i++) {
                int size = getSpanSize(i);
                index += size;
                if (index == spanCount) index = 0;
                else if (index > spanCount) index = size;
            }
            int size = getSpanSize(position);
            return index + size <= spanCount ? index : 0;
        }

        public int getSpanGroupIndex(int adapterPosition, int spanCount) {
            int group = 0;
            int index = 0;
            for (int i = 0; i <= adapterPosition; i++) {
                int size = getSpanSize(i);
                if (index + size > spanCount) {
                    group++;
                    index = 0;
                }
                index += size;
            }
            return group;
        }

        /**
         * The flag is only stored, and invalidateSpanIndexCache does nothing, so getSpanIndex and
         * getSpanGroupIndex always recount from position 0; AndroidX keeps a cache of span indices
         * while the flag is set.
         */
        public void setSpanIndexCacheEnabled(boolean cacheSpanIndices) {
            mCacheSpanIndices = cacheSpanIndices;
        }

        public boolean isSpanIndexCacheEnabled() {
            return mCacheSpanIndices;
        }

        public void invalidateSpanIndexCache() {
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return position % spanCount;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int INVALID_SPAN_ID = -1;

        int mSpanIndex = INVALID_SPAN_ID;
        int mSpanSize = 0;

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

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }
}
