// Stand-in for the beauty UI kit (com.beauty.ui.entity.BeautyItem): one skin or shape parameter in the panel.
package com.beauty.ui.entity;

public class BeautyItem {
    private final String key;
    private final String title;
    private final int icon;

    public BeautyItem(String key, String title, int icon) {
        this.key = key;
        this.title = title;
        this.icon = icon;
    }

    public String getKey() {
        return key;
    }

    /** The key, under the name the beauty screens read it by. */
    public String id() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
