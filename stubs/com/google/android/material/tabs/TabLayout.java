// Stand-in for Material Components (com.google.android.material.tabs.TabLayout): a scrollable row of tabs (TextViews or custom views) with one selected tab and selection listeners.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelectedTab;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mStrip, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.parent != this) throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        mTabs.add(position, tab);
        for (int i = 0; i < mTabs.size(); i++) mTabs.get(i).position = i;
        // Every tab gets an equal share of the strip's width. The stub reads no tabMode, gravity
        // or other attributes from attrs, whereas the Material TabLayout does.
        mStrip.addView(tab.view, position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) tab.select();
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab tab : mTabs) tab.position = Tab.INVALID_POSITION;
        mTabs.clear();
        mSelectedTab = null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.position : -1;
    }

    public void selectTab(Tab tab) {
        if (tab == mSelectedTab) {
            if (tab != null) {
                for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabReselected(tab);
            }
            return;
        }
        Tab old = mSelectedTab;
        mSelectedTab = tab;
        for (Tab t : mTabs) t.view.setSelected(t == tab);
        if (tab != null) setScrollPosition(tab.position, 0f, true);
        if (old != null) {
            for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabUnselected(old);
        }
        if (tab != null) {
            for (int i = mListeners.size() - 1; i >= 0; i--) mListeners.get(i).onTabSelected(tab);
        }
    }

    /**
     * positionOffset and updateSelectedText are ignored and no indicator is drawn. The stub
     * smooth-scrolls the tab towards the centre, whereas the Material TabLayout scrolls there at
     * once and moves its indicator by the offset.
     */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        Tab tab = getTabAt(position);
        if (tab == null) return;
        View v = tab.view;
        smoothScrollTo(Math.max(0, v.getLeft() + v.getWidth() / 2 - getWidth() / 2), 0);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        mListeners.clear();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        public static final int INVALID_POSITION = -1;

        public TabLayout parent;
        public TabView view;
        private View customView;
        private CharSequence text;
        private Drawable icon;
        private Object tag;
        private int position = INVALID_POSITION;

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            updateView();
            return this;
        }

        public Tab setCustomView(int layoutResId) {
            return setCustomView(android.view.LayoutInflater.from(view.getContext()).inflate(layoutResId, view, false));
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        /**
         * With no parent this throws NullPointerException, where the Material Tab throws
         * IllegalArgumentException.
         */
        public Tab setText(int resId) {
            return setText(parent.getResources().getText(resId));
        }

        public Drawable getIcon() {
            return icon;
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            updateView();
            return this;
        }

        /**
         * As with setText(int), a tab without a parent gives NullPointerException here rather than
         * the Material IllegalArgumentException.
         */
        public Tab setIcon(int resId) {
            return setIcon(parent.getContext().getDrawable(resId));
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public int getPosition() {
            return position;
        }

        /**
         * This gives false for a tab with no parent; the Material Tab throws
         * IllegalArgumentException in that case.
         */
        public boolean isSelected() {
            return parent != null && parent.mSelectedTab == this;
        }

        public void select() {
            if (parent == null) throw new IllegalArgumentException("Tab not attached to a TabLayout");
            parent.selectTab(this);
        }

        private void updateView() {
            if (view != null) view.update();
        }
    }

    /** The view of one tab: its custom view, or a TextView with its text and icon. */
    public static final class TabView extends FrameLayout {
        private final Tab mTab;
        private final TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            setPadding(pad, 0, pad, 0);
            setClickable(true);
            setOnClickListener(v -> mTab.select());
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setSingleLine(true);
            addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        public Tab getTab() {
            return mTab;
        }

        void update() {
            View custom = mTab.customView;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child != mTextView && child != custom) removeViewAt(i);
            }
            if (custom != null) {
                if (custom.getParent() != this) {
                    if (custom.getParent() != null) ((ViewGroup) custom.getParent()).removeView(custom);
                    addView(custom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                }
                mTextView.setVisibility(GONE);
            } else {
                mTextView.setVisibility(VISIBLE);
                mTextView.setText(mTab.text);
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, mTab.icon, null, null);
            }
        }
    }
}
