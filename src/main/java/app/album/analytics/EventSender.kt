/*
 * Base class for the reporters. sendDataUser and sendAdDataUser wrap one key/value pair in a map
 * and hand it to sendDataUM. sendDataUM logs the map, uploads it to the server, then passes it to
 * MobclickAgent.onEvent. The two entry points differ in their default event id (ID_APP versus
 * ID_AD_NEW) and in whether they carry an error text. The error text reaches only the server
 * upload, never the MobclickAgent params.
 */
package app.album.analytics

import android.text.TextUtils
import app.core.base.BaseAppContext
import app.core.crypto.AesUtils
import com.blankj.utilcode.util.GsonUtils
import app.event.AnalyticsCategory
import com.umeng.analytics.MobclickAgent
import com.calvelin.gallery.android.utils.send.SendDataEvent
import com.dorromex.baselib.http.CommonHttpManager
import com.blankj.utilcode.util.LogUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 事件发送基类
 */
abstract class EventSender {

    /**
     * 发送自定义的数据
     *
     * @param id    事件id
     * @param key   事件中的key
     * @param value 事件中的value
     */
    fun sendDataUser(
        id: String = AnalyticsCategory.ID_APP.name,
        key: String,
        value: String
    ) {
        val params: MutableMap<String, String> = HashMap()
        params[key] = value
        sendDataUM(id, params)
    }

    /**
     * 发送自定义的数据
     *
     * @param id    事件id
     * @param key   事件中的key
     * @param value 事件中的value
     * @param error 失败信息
     */
    fun sendAdDataUser(
        id: String = AnalyticsCategory.ID_AD_NEW.name,
        key: String,
        value: String,
        error: String? = null
    ) {
        val params: MutableMap<String, String> = HashMap()
        params[key] = value
        sendDataUM(id, params, error)
    }

    /**
     * 发送数据到友盟
     *
     * @param eventId         事件Id
     * @param params          参数
     * @param errorDesMessage 失败信息
     */
    @JvmOverloads
    fun sendDataUM(
        eventId: String?,
        params: Map<String, String>?,
        errorDesMessage: String? = null
    ) {
        // The upload runs before the MobclickAgent call; uploadEvent catches its own exceptions,
        // so a failed upload does not block the MobclickAgent report.
        LogUtils.i("", eventId + "-" + GsonUtils.toJson(params))
        uploadEvent(eventId, params, errorDesMessage)
        MobclickAgent.onEvent(
            BaseAppContext.getContext(),
            eventId,
            params
        )
    }

    /**
     * 加密后上传事件到服务端，有失败信息时附带 error 字段
     */
    fun uploadEvent(eventId: String?, params: Map<String, String>?, errorDesMessage: String?) {
        try {
            var uploadParams = params
            if (!TextUtils.isEmpty(errorDesMessage)) {
                // Copying into a new HashMap leaves the caller's map unchanged when the error
                // entry is added.
                uploadParams = HashMap(params)
                uploadParams["error"] = errorDesMessage!!
            }
            // The payload is an array of one SendDataSub; a null id becomes an empty string and
            // null params become an empty map.
            val sendDataModel = SendDataEvent(
                arrayOf(
                    SendDataEvent.SendDataSub(
                        eventId ?: "",
                        uploadParams ?: emptyMap()
                    )
                )
            )
            LogUtils.i("AesUtils", GsonUtils.toJson(sendDataModel))
            // The whole model is serialized to JSON and then encrypted, and uploadEventNew sends
            // that encrypted string.
            val data = AesUtils.encrypt(GsonUtils.toJson(sendDataModel))
            val call =
                CommonHttpManager.getInstance().httpService.uploadEventNew(data)
            // The request runs on the io scheduler, and its result or error reaches, on the main
            // thread, consumers that discard both.
            call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EventResponseConsumer, EventErrorConsumer)

        } catch (e: Exception) {
            // Only exceptions thrown while building, encrypting or subscribing land here; a
            // failure of the request itself goes to EventErrorConsumer.
            e.printStackTrace()
        }
    }

}
