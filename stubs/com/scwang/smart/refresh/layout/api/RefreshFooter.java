// Stand-in for SmartRefreshLayout 2 (com.scwang.smart.refresh.layout): marks a view made to be a load-more footer.
package com.scwang.smart.refresh.layout.api;

public interface RefreshFooter extends RefreshComponent {
}
