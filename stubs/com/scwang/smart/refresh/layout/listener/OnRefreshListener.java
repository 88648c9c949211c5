// Stand-in for SmartRefreshLayout 2 (com.scwang.smart.refresh.layout): told when the user pulls the content down to refresh.
package com.scwang.smart.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
