// Stand-in for AndroidX ConstraintLayout (androidx.constraintlayout.widget.ConstraintLayout): a FrameLayout that places each child by its side constraints (to the parent or a sibling) with margins and bias.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub extends FrameLayout and places each child from its own edges one at a time. The
 * library's ConstraintLayout extends ViewGroup and solves all constraints together.
 */
public class ConstraintLayout extends FrameLayout {
    private final Map<View, int[]> mPlaced = new HashMap<>();

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // A 0dp size is measured as match-parent here and narrowed to the constrained span only in
        // onLayout, while the library works out the span during measurement.
        int w = lp.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
        int h = lp.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
        child.measure(
                getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, w),
                getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, h));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height grows to the lowest child bottom only when it is not exact. The width stays
        // FrameLayout's, taken from the widest child, and is not worked out from the constraints.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) return;
        place(getMeasuredWidth(), getMeasuredHeight());
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int[] box = mPlaced.get(child);
            bottom = Math.max(bottom, box[3] + ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin);
        }
        setMeasuredDimension(getMeasuredWidth(), resolveSize(Math.max(bottom + getPaddingBottom(), getMeasuredHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        place(right - left, bottom - top);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int[] box = mPlaced.get(child);
            if (box[2] - box[0] != child.getMeasuredWidth() || box[3] - box[1] != child.getMeasuredHeight()) {
                child.measure(MeasureSpec.makeMeasureSpec(box[2] - box[0], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(box[3] - box[1], MeasureSpec.EXACTLY));
            }
            child.layout(box[0], box[1], box[2], box[3]);
        }
    }

    private void place(int width, int height) {
        mPlaced.clear();
        for (int i = 0; i < getChildCount(); i++) box(getChildAt(i), width, height, 0);
    }

    /** Left, top, right and bottom of the child, from its constraints. */
    private int[] box(View child, int width, int height, int depth) {
        int[] box = mPlaced.get(child);
        if (box != null) return box;
        box = new int[4];
        if (!(child.getLayoutParams() instanceof LayoutParams) || depth > getChildCount()) {
            box[0] = getPaddingLeft();
            box[1] = getPaddingTop();
            box[2] = box[0] + child.getMeasuredWidth();
            box[3] = box[1] + child.getMeasuredHeight();
            mPlaced.put(child, box);
            return box;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Start and end are read as left and right whatever the layout direction, and a left
        // constraint wins over a start one. ConstraintLayout swaps start and end in right-to-left
        // layouts.
        int startId = first(lp.leftToLeft, lp.startToStart);
        int startToEndId = first(lp.leftToRight, lp.startToEnd);
        int endId = first(lp.rightToRight, lp.endToEnd);
        int endToStartId = first(lp.rightToLeft, lp.endToStart);
        int s = startId != LayoutParams.UNSET ? edge(startId, 0, width, height, depth) : startToEndId != LayoutParams.UNSET ? edge(startToEndId, 2, width, height, depth) : Integer.MIN_VALUE;
        int e = endId != LayoutParams.UNSET ? edge(endId, 2, width, height, depth) : endToStartId != LayoutParams.UNSET ? edge(endToStartId, 0, width, height, depth) : Integer.MIN_VALUE;
        int[] h = span(s, e, lp.leftMargin, lp.rightMargin, lp.width, child.getMeasuredWidth(), lp.horizontalBias, getPaddingLeft());
        int t = lp.topToTop != LayoutParams.UNSET ? edge(lp.topToTop, 1, width, height, depth) : lp.topToBottom != LayoutParams.UNSET ? edge(lp.topToBottom, 3, width, height, depth) : Integer.MIN_VALUE;
        int b = lp.bottomToBottom != LayoutParams.UNSET ? edge(lp.bottomToBottom, 3, width, height, depth) : lp.bottomToTop != LayoutParams.UNSET ? edge(lp.bottomToTop, 1, width, height, depth) : Integer.MIN_VALUE;
        int[] v = span(t, b, lp.topMargin, lp.bottomMargin, lp.height, child.getMeasuredHeight(), lp.verticalBias, getPaddingTop());
        box[0] = h[0];
        box[2] = h[1];
        box[1] = v[0];
        box[3] = v[1];
        mPlaced.put(child, box);
        return box;
    }

    private static int first(int a, int b) {
        return a != LayoutParams.UNSET ? a : b;
    }

    /** Edge 0 = left, 1 = top, 2 = right, 3 = bottom of the parent (id 0) or of the sibling with that id. */
    private int edge(int id, int which, int width, int height, int depth) {
        View target = id == LayoutParams.PARENT_ID ? null : findViewById(id);
        if (target == null || target.getParent() != this) {
            switch (which) {
                case 0: return getPaddingLeft();
                case 1: return getPaddingTop();
                case 2: return width - getPaddingRight();
                default: return height - getPaddingBottom();
            }
        }
        return box(target, width, height, depth + 1)[which];
    }

    private static int[] span(int start, int end, int marginStart, int marginEnd, int lpSize, int measured, float bias, int padding) {
        boolean hasStart = start != Integer.MIN_VALUE;
        boolean hasEnd = end != Integer.MIN_VALUE;
        if (hasStart && hasEnd) {
            int s = start + marginStart;
            int e = end - marginEnd;
            if (lpSize == 0) return new int[]{s, Math.max(s, e)};
            int pos = s + Math.round((e - s - measured) * bias);
            return new int[]{pos, pos + measured};
        }
        if (hasEnd) return new int[]{end - marginEnd - measured, end - marginEnd};
        int s = (hasStart ? start : padding) + marginStart;
        return new int[]{s, s + measured};
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int UNSET = -1;
        public static final int PARENT_ID = 0;
        public static final int MATCH_CONSTRAINT = 0;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public int startToEnd = UNSET;
        public int startToStart = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (!name.startsWith("layout_constraint")) continue;
                // Only the twelve side constraints and the two biases are read. Chain, baseline,
                // ratio, gone-margin and circular attributes are ignored, unlike ConstraintLayout.
                switch (name) {
                    case "layout_constraintLeft_toLeftOf": leftToLeft = target(attrs, i); break;
                    case "layout_constraintLeft_toRightOf": leftToRight = target(attrs, i); break;
                    case "layout_constraintRight_toLeftOf": rightToLeft = target(attrs, i); break;
                    case "layout_constraintRight_toRightOf": rightToRight = target(attrs, i); break;
                    case "layout_constraintTop_toTopOf": topToTop = target(attrs, i); break;
                    case "layout_constraintTop_toBottomOf": topToBottom = target(attrs, i); break;
                    case "layout_constraintBottom_toTopOf": bottomToTop = target(attrs, i); break;
                    case "layout_constraintBottom_toBottomOf": bottomToBottom = target(attrs, i); break;
                    case "layout_constraintStart_toEndOf": startToEnd = target(attrs, i); break;
                    case "layout_constraintStart_toStartOf": startToStart = target(attrs, i); break;
                    case "layout_constraintEnd_toStartOf": endToStart = target(attrs, i); break;
                    case "layout_constraintEnd_toEndOf": endToEnd = target(attrs, i); break;
                    case "layout_constraintHorizontal_bias": horizontalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintVertical_bias": verticalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    default: break;
                }
            }
        }

        private static int target(AttributeSet attrs, int index) {
            int ref = attrs.getAttributeResourceValue(index, UNSET);
            if (ref != UNSET && ref != 0) return ref;
            String value = attrs.getAttributeValue(index);
            return value == null || "parent".equals(value) || "0".equals(value) ? PARENT_ID : UNSET;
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
    }
}
