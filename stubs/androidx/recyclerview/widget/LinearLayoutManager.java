// Stand-in for AndroidX RecyclerView (androidx.recyclerview.widget.LinearLayoutManager): stacks the item views in one column or row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation;
    boolean mReverseLayout;
    boolean mStackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Properties p = getProperties(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(p.orientation);
        mReverseLayout = p.reverseLayout;
        mStackFromEnd = p.stackFromEnd;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) throw new IllegalArgumentException("invalid orientation:" + orientation);
        mOrientation = orientation;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        mReverseLayout = reverseLayout;
        requestLayout();
    }

    public boolean getStackFromEnd() {
        return mStackFromEnd;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        mStackFromEnd = stackFromEnd;
        requestLayout();
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    /**
     * Nothing happens while the manager is not attached, whereas AndroidX stores the position as
     * pending and applies it at the next layout. INVALID_OFFSET becomes 0 here, which aligns the
     * item to the start; in AndroidX it means scrolling only as far as needed to bring the item
     * into view.
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) mRecyclerView.scrollToPositionWithOffset(position, offset == INVALID_OFFSET ? 0 : offset);
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    private int findVisible(boolean first, boolean completely) {
        RecyclerView rv = mRecyclerView;
        if (rv == null) return RecyclerView.NO_POSITION;
        boolean vertical = mOrientation == VERTICAL;
        // The visible window is the view's own scroll position plus padding; AndroidX RecyclerView
        // does not scroll through View scrollX or scrollY and moves its children instead.
        int start = vertical ? rv.getScrollY() + rv.getPaddingTop() : rv.getScrollX() + rv.getPaddingLeft();
        int end = vertical ? rv.getScrollY() + rv.getHeight() - rv.getPaddingBottom() : rv.getScrollX() + rv.getWidth() - rv.getPaddingRight();
        int n = rv.getChildCount();
        int found = RecyclerView.NO_POSITION;
        for (int i = 0; i < n; i++) {
            View c = rv.getChildAt(first ? i : n - 1 - i);
            // Visibility is judged from the child's own bounds; AndroidX widens them by item
            // decoration insets and margins before comparing.
            int cs = vertical ? c.getTop() : c.getLeft();
            int ce = vertical ? c.getBottom() : c.getRight();
            boolean visible = completely ? cs >= start && ce <= end : ce > start && cs < end;
            if (visible) {
                int pos = getPosition(c);
                if (found == RecyclerView.NO_POSITION || (first ? pos < found : pos > found)) found = pos;
            }
        }
        return found;
    }

    // ---- the layout: rows of spans along the scrolling axis (one span per row here) ----

    int getSpanCountForLayout() {
        return 1;
    }

    int getSpanSizeForLayout(int position) {
        return 1;
    }

    void setSpanForLayout(RecyclerView.LayoutParams lp, int spanIndex, int spanSize) {
    }

    static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding);
        int resultSize = 0;
        int resultMode = View.MeasureSpec.UNSPECIFIED;
        if (childDimension >= 0) {
            resultSize = childDimension;
            resultMode = View.MeasureSpec.EXACTLY;
        } else if (canScroll) {
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                    && (parentMode == View.MeasureSpec.AT_MOST || parentMode == View.MeasureSpec.EXACTLY)) {
                resultSize = size;
                resultMode = parentMode;
            }
        } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
            resultSize = size;
            resultMode = parentMode;
        } else if (parentMode == View.MeasureSpec.AT_MOST || parentMode == View.MeasureSpec.EXACTLY) {
            resultSize = size;
            resultMode = View.MeasureSpec.AT_MOST;
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    @Override
    void onMeasure(int widthSpec, int heightSpec) {
        RecyclerView rv = mRecyclerView;
        boolean vertical = mOrientation == VERTICAL;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainPadding = vertical ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
        int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
        int mainMode = View.MeasureSpec.getMode(mainSpec);
        int mainSize = View.MeasureSpec.getSize(mainSpec);
        int crossMode = View.MeasureSpec.getMode(crossSpec);
        int crossInner = Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPadding);
        int spans = Math.max(1, getSpanCountForLayout());
        int n = rv.getChildCount();

        // Split the items into rows and give each its span.
        int[] rowOf = new int[n];
        int span = 0;
        int row = 0;
        for (int i = 0; i < n; i++) {
            View child = rv.getChildAt(i);
            int size = Math.max(1, Math.min(spans, getSpanSizeForLayout(getPosition(child))));
            if (span + size > spans) {
                span = 0;
                row++;
            }
            setSpanForLayout((RecyclerView.LayoutParams) child.getLayoutParams(), span, size);
            rowOf[i] = row;
            span += size;
        }

        int[] borders = new int[spans + 1];
        for (int i = 0; i <= spans; i++) borders[i] = crossInner * i / spans;

        int main = 0;
        int maxCross = 0;
        int i = 0;
        int[] spanIndex = new int[n];
        int[] spanSize = new int[n];
        while (i < n) {
            int end = i;
            while (end < n && rowOf[end] == rowOf[i]) end++;
            int rowMain = 0;
            int rowCross = 0;
            int s = 0;
            for (int k = i; k < end; k++) {
                View child = rv.getChildAt(k);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int size = Math.max(1, Math.min(spans, getSpanSizeForLayout(getPosition(child))));
                spanIndex[k] = s;
                spanSize[k] = size;
                s += size;
                Rect insets = rv.getItemDecorInsetsForChild(child);
                int mainUsed = vertical ? insets.top + insets.bottom + lp.topMargin + lp.bottomMargin
                        : insets.left + insets.right + lp.leftMargin + lp.rightMargin;
                int crossUsed = vertical ? insets.left + insets.right + lp.leftMargin + lp.rightMargin
                        : insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
                int childCrossSpec = spans == 1
                        ? getChildMeasureSpec(crossInner, crossMode, crossUsed, vertical ? lp.width : lp.height, false)
                        : getChildMeasureSpec(borders[spanIndex[k] + size] - borders[spanIndex[k]], View.MeasureSpec.EXACTLY, crossUsed, vertical ? lp.width : lp.height, false);
                int childMainSpec = getChildMeasureSpec(mainSize - mainPadding, mainMode, mainUsed, vertical ? lp.height : lp.width, true);
                if (vertical) child.measure(childCrossSpec, childMainSpec);
                else child.measure(childMainSpec, childCrossSpec);
                rowMain = Math.max(rowMain, (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainUsed);
                rowCross += (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossUsed;
            }
            for (int k = i; k < end; k++) {
                View child = rv.getChildAt(k);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                Rect insets = lp.mDecorInsets;
                int mainUsed = vertical ? insets.top + insets.bottom + lp.topMargin + lp.bottomMargin
                        : insets.left + insets.right + lp.leftMargin + lp.rightMargin;
                int measuredMain = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
                if (spans > 1 && measuredMain + mainUsed != rowMain) {
                    int exact = View.MeasureSpec.makeMeasureSpec(Math.max(0, rowMain - mainUsed), View.MeasureSpec.EXACTLY);
                    int cross = View.MeasureSpec.makeMeasureSpec(vertical ? child.getMeasuredWidth() : child.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
                    if (vertical) child.measure(cross, exact);
                    else child.measure(exact, cross);
                }
                lp.mRowStart = main;
                lp.mRowSize = rowMain;
                lp.mCrossStart = spans == 1 ? 0 : borders[spanIndex[k]];
            }
            main += rowMain;
            maxCross = Math.max(maxCross, spans == 1 ? rowCross : crossInner);
            i = end;
        }
        mContentMain = main;

        int measuredMain = RecyclerView.chooseSize(mainSpec, main + mainPadding);
        int measuredCross = RecyclerView.chooseSize(crossSpec, maxCross + crossPadding);
        if (vertical) rv.setMeasuredSize(measuredCross, measuredMain);
        else rv.setMeasuredSize(measuredMain, measuredCross);
    }

    @Override
    void onLayout() {
        RecyclerView rv = mRecyclerView;
        boolean vertical = mOrientation == VERTICAL;
        int innerMain = vertical ? rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()
                : rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        // Every current child gets its place in the whole content, and none is left out or
        // recycled; AndroidX LinearLayoutManager lays out and keeps only the children that fill
        // the visible area plus any extra layout space.
        int total = Math.max(mContentMain, innerMain);
        int n = rv.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = rv.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            int rowStart = rowStartOf(lp, total);
            int left;
            int top;
            if (vertical) {
                top = rv.getPaddingTop() + rowStart + insets.top + lp.topMargin;
                left = rv.getPaddingLeft() + lp.mCrossStart + insets.left + lp.leftMargin;
            } else {
                left = rv.getPaddingLeft() + rowStart + insets.left + lp.leftMargin;
                top = rv.getPaddingTop() + lp.mCrossStart + insets.top + lp.topMargin;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int rowStartOf(RecyclerView.LayoutParams lp, int total) {
        boolean fromEnd = mReverseLayout || (mStackFromEnd && mContentMain < total);
        if (!fromEnd) return lp.mRowStart;
        if (mReverseLayout) return total - lp.mRowStart - lp.mRowSize;
        return total - mContentMain + lp.mRowStart;
    }

    @Override
    int getRowStart(View child) {
        RecyclerView rv = mRecyclerView;
        boolean vertical = mOrientation == VERTICAL;
        int innerMain = vertical ? rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()
                : rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
        return rowStartOf((RecyclerView.LayoutParams) child.getLayoutParams(), Math.max(mContentMain, innerMain));
    }
}
