// Stand-in for the beauty UI kit (com.beauty.ui.entity.AttributeRange): the range a beauty parameter may take.
package com.beauty.ui.entity;

public class AttributeRange {
    private final float min;
    private final float max;

    public AttributeRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float max() {
        return max;
    }
}
