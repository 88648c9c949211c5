// Stand-in for the ad-shell SDK (com.jalladex.adshell.api.AdLifecycle): a shown ad view that follows its page's lifecycle.
package com.jalladex.adshell.api;

public interface AdLifecycle {
    void onResume();
}
