/*
 * Builds the OkHttp client and Retrofit instance behind PhotoApiService and exposes the generated
 * service as photoApiService. The object's init runs once, on first access, so timeouts,
 * interceptors and base URL stay fixed after that. getInstance only ever yields this same object.
 */
package com.calvelin.gallery.android.http

import com.dorromex.baselib.http.CommonHeaderInterceptor
import com.dorromex.baselib.http.ResponseDecryptionInterceptor

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * http请求工具类
 */
object PhotoHttpManager {
    private const val BASE_URL = "https://api.sample-host.example"
    /**
     * 最大连接超时时间--秒
     */
    private const val DEFAULT_CONNECTION_TIMEOUT_SECONDS = 60L
    var sInstance: PhotoHttpManager? = null

    private val retrofit: Retrofit
    val photoApiService: PhotoApiService

    init {
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .apply {
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY


                //解密正文拦截器
                addInterceptor(ResponseDecryptionInterceptor())
                // Application interceptors run in the order added. ResponseDecryptionInterceptor
                // is outermost: it sees the request before CommonHeaderInterceptor does and gets
                // the response only after that interceptor returns.
                addInterceptor(CommonHeaderInterceptor())
            }.build()
        // A set system property gallery.photo.baseUrl overrides BASE_URL. Retrofit throws here if
        // the value is not a valid http or https URL.
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(System.getProperty("gallery.photo.baseUrl", BASE_URL))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        retrofit = retrofitBuilder.build()
        // Must follow the assignment of retrofit, because create reads that property.
        photoApiService = create(PhotoApiService::class.java)
    }

    private fun <T> create(clz: Class<T>): T {
        return retrofit.create(clz)
    }

    fun getInstance(): PhotoHttpManager
        {
            if (sInstance == null) {
                synchronized(PhotoHttpManager::class.java) {
                    if (sInstance == null) {
                        sInstance =
                            PhotoHttpManager
                    }
                }
            }
            // sInstance is always this object once set, so both branches return the same
            // singleton.
            return sInstance ?: this
        }
}
