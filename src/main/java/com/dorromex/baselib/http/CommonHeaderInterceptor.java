/*
 * Adds a fixed set of device, app and user headers to each request it sees, then passes the
 * rebuilt request down the chain. The values come from the Umeng SDK, UserIdProvider,
 * DeviceInfoUtils, BaseAppContext and android.os.Build, and they are read again on every call
 * rather than cached.
 */
package com.dorromex.baselib.http;

import android.os.Build;
import android.text.TextUtils;

import com.umeng.commonsdk.utils.UMUtils;

import app.core.base.BaseAppContext;
import core.base.common.user.UserIdProvider;
import core.base.common.util.DeviceInfoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // If any source throws, or addHeader rejects a null or non-ASCII value, the headers
        // already added stay, the rest are skipped, and the request still goes out.
        try {
            String umeng = UMUtils.getUMId(BaseAppContext.getInstance());
            // A missing Umeng id becomes an empty string, so the umid header is still sent instead
            // of failing on null.
            if (TextUtils.isEmpty(umeng)) {
                umeng = "";
            }
            // addHeader appends rather than replaces, so a request that already carries one of
            // these names ends up with two values for it.
            requestBuilder.addHeader("packaging_time", "1649922030116");
            requestBuilder.addHeader("uid", UserIdProvider.getUid());
            requestBuilder.addHeader("umid", umeng);
            requestBuilder.addHeader("cid", DeviceInfoUtils.getCid(BaseAppContext.getInstance()));
            requestBuilder.addHeader("n-cid", DeviceInfoUtils.getNCid(BaseAppContext.getInstance()));
            requestBuilder.addHeader("pg", DeviceInfoUtils.getPg(BaseAppContext.getInstance()));
            requestBuilder.addHeader("v-name", BaseAppContext.getInstance().getVersionName());//当前App的版本
            requestBuilder.addHeader("v-code", String.valueOf(BaseAppContext.getInstance().getVersionCode()));//当前App的内部版本号
            requestBuilder.addHeader("brand", Build.BRAND != null ? Build.BRAND : "unknown");
            requestBuilder.addHeader("model", Build.MODEL != null ? Build.MODEL : "unknown");
            requestBuilder.addHeader("v-os", String.valueOf(Build.VERSION.SDK_INT));//系统API版本号
            requestBuilder.addHeader("os", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }
}
