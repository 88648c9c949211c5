// Stand-in for Banner 2 (com.youth.banner): draws one small bar per page, the current page's bar wider and opaque.
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RectangleIndicator extends View implements Indicator {
    /**
     * Colours and bar sizes are fixed in this stub, whereas Banner's indicators take theirs from
     * an indicator config that the banner's indicator setters can change.
     */
    private static final int NORMAL_COLOR = 0x88FFFFFF, SELECTED_COLOR = 0xFFFFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float unit;
    private int count;
    private int current;

    public RectangleIndicator(Context context) {
        this(context, null);
    }

    public RectangleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        unit = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        this.count = count;
        this.current = currentPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) return;
        // Bars are unit wide (the current one twice that) with a unit gap, centred.
        float total = (count + 1) * unit + (count - 1) * unit;
        float left = (getWidth() - total) / 2;
        float top = (getHeight() - unit / 2) / 2;
        for (int i = 0; i < count; i++) {
            float width = i == current ? 2 * unit : unit;
            paint.setColor(i == current ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawRect(left, top, left + width, top + unit / 2, paint);
            left += width + unit;
        }
    }
}
