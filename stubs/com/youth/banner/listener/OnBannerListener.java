// Stand-in for Banner 2 (com.youth.banner): told when a banner page is tapped.
package com.youth.banner.listener;

public interface OnBannerListener<T> {
    void OnBannerClick(T data, int position);
}
