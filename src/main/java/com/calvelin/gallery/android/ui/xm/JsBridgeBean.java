/*
 * Plain field holder extending BaseBean; osType starts as "1", and every other field starts as
 * null or zero.
 */
package com.calvelin.gallery.android.ui.xm;

import com.dorromex.baselib.base.bean.BaseBean;

public class JsBridgeBean extends BaseBean {

    public String osType = "1";
    public String pid;
    public String requestId;
    public String type;
    public String prizeTitle;
    public String extInfo;
    public int adType;
    public int logType;
}
