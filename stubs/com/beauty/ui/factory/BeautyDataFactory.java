// Stand-in for the beauty UI kit (com.beauty.ui.factory.BeautyDataFactory): what a beauty panel reads and sets; an
// app's data factory extends it and keeps the chosen item of each list.
package com.beauty.ui.factory;

import com.beauty.ui.entity.AttributeRange;
import com.beauty.ui.entity.BeautyItem;
import com.beauty.ui.entity.FilterItem;
import com.beauty.ui.entity.StyleItem;

import java.util.HashMap;
import java.util.List;

public abstract class BeautyDataFactory {
    private int beautyIndex;
    private int shapeIndex;
    private int filterIndex;
    private int styleIndex;

    public abstract HashMap<String, AttributeRange> getAttributeRanges();

    public abstract List<BeautyItem> getBeautyItems();

    public abstract List<BeautyItem> getShapeItems();

    public abstract List<FilterItem> getFilterItems();

    public abstract List<StyleItem> getStyleItems();

    public abstract double getIntensity(String key);

    public abstract void setBeautyEnabled(boolean enabled);

    public abstract void applyDefaultBeauty();

    public abstract void setFilter(String key, double value, int nameRes);

    public abstract void setFilterEnabled(boolean enabled);

    public abstract void reset();

    public int getBeautyIndex() {
        return beautyIndex;
    }

    public void setBeautyIndex(int index) {
        beautyIndex = index;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int index) {
        shapeIndex = index;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int index) {
        filterIndex = index;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int index) {
        styleIndex = index;
    }
}
