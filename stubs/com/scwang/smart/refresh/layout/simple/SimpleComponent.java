// Stand-in for SmartRefreshLayout 2 (com.scwang.smart.refresh.layout): the plain base view for refresh headers and footers.
package com.scwang.smart.refresh.layout.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.api.RefreshComponent;

public abstract class SimpleComponent extends RelativeLayout implements RefreshComponent {
    protected SimpleComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
