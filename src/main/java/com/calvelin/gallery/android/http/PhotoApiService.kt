/*
 * Declares the photo backend's Retrofit endpoints as RxJava3 Observables, each wrapping its
 * payload type in a BaseResponse. Reads use GET with @Query or @QueryMap parameters. Image uploads
 * and transforms POST a MultipartBody that the caller has already built, while putFace and
 * queryType POST with their parameters in the query string and no body. Retrofit generates the
 * implementation in PhotoHttpManager. Every path starts with a slash, so it replaces any path part
 * of the base URL and keeps only the host. With the synchronous RxJava3 adapter nothing is sent
 * until an Observable is subscribed. The four transform calls share TransformResultBean, and the
 * three upload calls share ImgBean.
 */
package com.calvelin.gallery.android.http

import com.calvelin.gallery.android.data.entity.AdConfigBean
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.data.entity.BoxListBean
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.data.entity.ImgBean
import com.calvelin.gallery.android.data.entity.IsTypeBean
import com.calvelin.gallery.android.data.entity.ListEntity
import com.calvelin.gallery.android.data.entity.MakeTmBean
import com.calvelin.gallery.android.data.entity.PageEntity
import com.calvelin.gallery.android.data.entity.PrettifyListBean
import com.calvelin.gallery.android.data.entity.TemplateListBean
import com.calvelin.gallery.android.data.entity.TransformParams
import com.calvelin.gallery.android.data.entity.TransformResultBean
import com.calvelin.gallery.android.data.entity.WallpaperBean
import com.dorromex.baselib.base.http.BaseResponse

import io.reactivex.rxjava3.core.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 图片服务接口类
 */
interface PhotoApiService {

    /**
     * 获取广告配置信息
     */
    @get:GET("/photo/v1/getConfig")
    val adata: Observable<BaseResponse<AdConfigBean>>

    /**
     * 获取宝箱信息
     */
    @GET("/photo/v1/getTreasureChest")
    fun getTreasureChestData(): Observable<BaseResponse<BoxListBean>>


    /**
     * 获取变换风格参数
     */
    @GET("/photo/v1/getFunctionInfo")
    fun getTransformParams(@QueryMap params: Map<String, String>): Observable<BaseResponse<TransformParams>>

    /**
     * 上传图片(form-data)
     */
    @POST("/photo/v1/photoCutout")
    fun uploadFaceImage(@Body body: MultipartBody): Observable<BaseResponse<ImgBean>>

    /**
     * 设置风格
     */
    @POST("/photo/v1/photoStyle")
    fun transformPhotoStyle(@Body body: MultipartBody): Observable<BaseResponse<TransformResultBean>>

    /**
     * 照片变性变装
     */
    @POST("/photo/v1/personPhotoEdit")
    fun transformGender(@Body body: MultipartBody): Observable<BaseResponse<TransformResultBean>>

    /**
     * 老照片变色
     */
    @POST("/photo/v1/oldPhoto")
    fun tintPhoto(@Body body: MultipartBody): Observable<BaseResponse<TransformResultBean>>

    /**
     * 照片卡通化
     */
    @POST("/photo/v1/cartoonPhoto")
    fun cartoonPhoto(@Body body: MultipartBody): Observable<BaseResponse<TransformResultBean>>

    /**
     * 获取模板和背景的列表
     */
    @GET("/photo/v2/getBackgroundList")
    fun getBackgroundListV2(@QueryMap params: Map<String, String>): Observable<BaseResponse<PageEntity<BgTempData>>>


    /**
     * Parameters become query string entries on a bodyless POST. The declared type is HashMap, not
     * Map, so callers must pass a HashMap instance.
     */
    @POST("/photo/v1/production")
    fun putFace(@QueryMap params: HashMap<String, String>): Observable<BaseResponse<MakeTmBean>>


    /**
     * When type is null, Retrofit leaves the type parameter out of the URL instead of sending an
     * empty value.
     */
    @GET("/photo/v1/getTemplateList")
    fun getTemplateList(@Query("type") type: String?): Observable<BaseResponse<TemplateListBean>>


    /**
     * Like putFace, a POST whose params go in the query string.
     */
    @POST("/photo/v1/getProductStatus")
    fun queryType(@QueryMap params: HashMap<String, String>): Observable<BaseResponse<IsTypeBean>>

    /**
     * Same ImgBean result as putFaceImg and uploadFaceImage; only the endpoint differs.
     */
    @POST("/photo/v1/uploadImg")
    fun putImg(@Body body: MultipartBody): Observable<BaseResponse<ImgBean>>

    /**
     * Posts the caller-built multipart body to uploadFaceImg as is; Retrofit adds no parts of its
     * own, so every field the server needs must already be in the body.
     */
    @POST("/photo/v1/uploadFaceImg")
    fun putFaceImg(@Body body: MultipartBody): Observable<BaseResponse<ImgBean>>

    //p模特分类
    @GET("/photo/v1/getCategoryTemplate")
    fun getCategoryTemplate(
        @Query("category_id") category: String?,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseResponse<PrettifyListBean>>


    /**
     * Shares its path and query with getBackgroundList but has Gson parse data as a PageEntity of
     * BgTempData. For example page 2 with pagesize 20 is sent as page=2&pagesize=20.
     */
    @GET("/photo/v1/getBackgroundList")
    fun getSwapBackgroundList(
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseResponse<PageEntity<BgTempData>>>

    /**
     * Data is read as a raw List<Any>, so Gson produces untyped elements: LinkedTreeMap for
     * objects and Double for numbers. Callers must cast each element themselves.
     */
    @GET("/photo/v1/getBackgroundList")
    fun getBackgroundList(
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseResponse<List<Any>>>

    /**
     * 获取背景分类列表
     */
    @GET("/photo/v2/getBackgroundCategory")
    fun getBackgroundCategory(): Observable<BaseResponse<ListEntity<CategoryBean>>>


    /**
     * 获取壁纸分类列表
     */
    @GET("/photo/v1/wallpaper/category")
    fun getWallpaperCategory(): Observable<BaseResponse<ListEntity<CategoryBean>>>

    /**
     * 获取壁纸列表
     */
    @GET("/photo/v1/wallpaper/list")
    fun getWallpaperList(@QueryMap params: Map<String, String>): Observable<BaseResponse<PageEntity<WallpaperBean>>>
}
