// Stand-in for Baidu mobads (com.baidu.mobads.sdk.api.CpuLpFontSize): text size of the content pages.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    REGULAR
}
