// Stand-in for the beauty UI kit (com.beauty.ui.entity.StyleItem): one preset style.
package com.beauty.ui.entity;

public class StyleItem {
    private final int nameRes;
    private final int icon;

    public StyleItem(int nameRes, int icon) {
        this.nameRes = nameRes;
        this.icon = icon;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIcon() {
        return icon;
    }
}
