// Stand-in for Banner 2 (com.youth.banner): a view that shows how many pages there are and which one is current.
package com.youth.banner.indicator;

import android.view.View;

public interface Indicator {
    View getIndicatorView();

    void onPageChanged(int count, int currentPosition);
}
