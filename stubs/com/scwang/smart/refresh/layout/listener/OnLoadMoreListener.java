// Stand-in for SmartRefreshLayout 2 (com.scwang.smart.refresh.layout): told when the user pulls the content up at its end to load more.
package com.scwang.smart.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
