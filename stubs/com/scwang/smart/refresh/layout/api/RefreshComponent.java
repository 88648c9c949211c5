// Stand-in for SmartRefreshLayout 2 (com.scwang.smart.refresh.layout): marks a view made to be a refresh header or footer.
package com.scwang.smart.refresh.layout.api;

public interface RefreshComponent {
}
