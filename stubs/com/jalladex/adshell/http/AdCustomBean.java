// Stand-in for the ad-shell SDK (com.jalladex.adshell.http.AdCustomBean): a custom ad's text.
package com.jalladex.adshell.http;

public class AdCustomBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
