/*
 * Holds one lazily built Retrofit client and the CommonHttpService proxy made from it. getInstance
 * returns the shared manager, and getHttpService builds the proxy on first use. If no client
 * exists yet, create falls back to init(baseUrl()). init wires timeouts, logging, an SSL socket
 * factory and two custom interceptors into OkHttp, then builds Retrofit with the Gson and RxJava 3
 * adapters.
 */
package com.dorromex.baselib.http;

import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import core.base.common.net.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonHttpManager {
    private static final long DEFAULT_CONNECTION_TIMEOUT_SECONDS = 60;
    private static final String BASE_URL = "https://api.example";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CommonHttpManager sInstance;
    private CommonHttpService mHttpService;
    private Retrofit retrofit;

    /**
     * If init was never called, the client is built lazily on baseUrl(). Call init first to use
     * another base URL.
     */
    private <T> T create(Class<? extends T> service) {
        if (retrofit == null) {
            init(baseUrl());
        }
        return retrofit.create(service);
    }

    /** BASE_URL, or the system property gallery.common.baseUrl when it is set. */
    public static String baseUrl() {
        return System.getProperty("gallery.common.baseUrl", BASE_URL);
    }

    public static CommonHttpManager getInstance() {
        if (sInstance == null) {
            synchronized (CommonHttpManager.class) {
                if (sInstance == null) {
                    sInstance = new CommonHttpManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The proxy is cached after the first call, so a later init with another URL does not change
     * the service already handed out.
     */
    public CommonHttpService getHttpService() {
        if (mHttpService == null) {
            mHttpService = create(CommonHttpService.class);
        }
        return mHttpService;
    }

    /**
     * Records the URL in ApiConfig first, then builds a fresh client; each call replaces the
     * retrofit field.
     */
    public void init(String baseUrl) {
        ApiConfig.INSTANCE.setBaseUrl(baseUrl);
        OkHttpClient.Builder okHttpClient =
                new OkHttpClient.Builder()
                        .connectTimeout(DEFAULT_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(DEFAULT_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .writeTimeout(DEFAULT_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Bodies are logged only in a debuggable build.
        boolean debuggable = (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        logging.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Interceptors run in the order added, so logging sees the request before the common
        // headers are attached, and sees the response only after ResponseDecryptionInterceptor has
        // returned it.
        okHttpClient.addInterceptor(logging);
        try {
            HttpsUtil.SSLParams sslParams = HttpsUtil.getSslSocketFactory();
            okHttpClient.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        okHttpClient.addInterceptor(new ResponseDecryptionInterceptor());
        okHttpClient.addInterceptor(new CommonHeaderInterceptor());
        OkHttpClient client = okHttpClient.build();
        Gson gson = new Gson();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

}
