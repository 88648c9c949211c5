// Stand-in for Baidu mobads (com.baidu.mobads.sdk.api.CPUWebAdRequestParam): how the content feed is asked for.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class CPUWebAdRequestParam {
    private CpuLpFontSize lpFontSize = CpuLpFontSize.REGULAR;
    private boolean lpDarkMode;
    private String customUserId;
    private final Map<String, String> extras = new HashMap<>();

    public static class Builder {
        private final CPUWebAdRequestParam param = new CPUWebAdRequestParam();

        public Builder setLpFontSize(CpuLpFontSize size) {
            param.lpFontSize = size;
            return this;
        }

        public Builder setLpDarkMode(boolean dark) {
            param.lpDarkMode = dark;
            return this;
        }

        public Builder setCustomUserId(String id) {
            param.customUserId = id;
            return this;
        }

        public Builder addExtra(String key, String value) {
            param.extras.put(key, value);
            return this;
        }

        public CPUWebAdRequestParam build() {
            return param;
        }
    }
}
