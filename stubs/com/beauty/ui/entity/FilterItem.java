// Stand-in for the beauty UI kit (com.beauty.ui.entity.FilterItem): one filter and its strength (0..1).
package com.beauty.ui.entity;

public class FilterItem {
    private final String key;
    private final int nameRes;
    private final int icon;
    private double value;

    public FilterItem(String key, int nameRes, int icon, double value) {
        this.key = key;
        this.nameRes = nameRes;
        this.icon = icon;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIcon() {
        return icon;
    }

    public double getValue() {
        return value;
    }

    public double value() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
