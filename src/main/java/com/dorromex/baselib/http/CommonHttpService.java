/*
 * Declares the common backend endpoints as a Retrofit interface, which CommonHttpManager turns
 * into a proxy. Each path begins with a slash, so it resolves from the host root and drops any
 * path in the base URL; a base ending in /api/ still calls /common/v1/app/update.
 */
package com.dorromex.baselib.http;

import com.dorromex.baselib.base.http.BaseResponse;
import com.dorromex.baselib.common.update.bean.UpdateBean;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Every method returns an Observable from RxJava3CallAdapterFactory.create(), which runs the call
 * on the subscribing thread, so callers pick the thread with subscribeOn.
 */
public interface CommonHttpService {

    /**
     * 获取更新信息
     */
    @GET("/common/v1/app/update")
    Observable<BaseResponse<UpdateBean>> fetchUpdateInfo();

    /**
     * 反馈信息
     *
     * @param info 反馈信息
     */
    @FormUrlEncoded
    @POST("/common/v1/app/feedback")
    Observable<BaseResponse<Object>> uploadFeedback(@Field("data") String info);

    /**
     * 上报事件
     */
    @FormUrlEncoded
    @POST("/common/v1/report/data")
    Observable<BaseResponse<Object>> uploadEvent(@Field("data") String event);

    /**
     * 上报事件
     */
    @FormUrlEncoded
    @POST("/common/v1/report/data")
    Observable<BaseResponse<Object>> uploadEventNew(@Field("data") String info);

    /**
     * Like the other posts, sends its argument as the single form field named data.
     */
    @FormUrlEncoded
    @POST("/common/v1/report/user")
    Observable<BaseResponse<Object>> uploadPushUser(@Field("data") String params);
}
