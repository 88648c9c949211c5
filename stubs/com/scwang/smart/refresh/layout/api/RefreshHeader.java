// Stand-in for SmartRefreshLayout 2 (com.scwang.smart.refresh.layout): marks a view made to be a refresh header.
package com.scwang.smart.refresh.layout.api;

public interface RefreshHeader extends RefreshComponent {
}
