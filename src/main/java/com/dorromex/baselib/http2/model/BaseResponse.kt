/*
 * Wraps a server reply as a numeric code, a raw JSON data element and a message, with helpers that
 * read the data back as a JSON string, a single string field or a typed object parsed with Gson.
 */
package com.dorromex.baselib.http2.model

import android.text.TextUtils
import com.google.gson.JsonElement
import com.dorromex.baselib.INoProguard
import com.blankj.utilcode.util.GsonUtils
import java.io.Serializable
import java.lang.reflect.Type
import org.json.JSONObject

data class BaseResponse(val code: Int, val data: JsonElement?, val msg: String?) : Serializable, INoProguard {

    /**
     * Only a code of 0 counts as success.
     */
    val isSuccess: Boolean
        get() = code == 0

    fun toDataJson(): String = GsonUtils.toJson(data)

    /**
     * Returns null when the key or the serialized data is empty, when the data is not a JSON
     * object, or when the key is missing.
     */
    fun toJsonValue(key: String): String? {
        val str = toDataJson()
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(str)) return null
        return try {
            JSONObject(str).getString(key)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Parse failures are printed and give null instead of throwing.
     */
    fun <T> convert(type: Class<T>): T? {
        return try {
            GsonUtils.fromJson(data.toString(), type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Takes a reflective Type, so generic targets such as lists can be parsed.
     */
    fun <T> convert(type: Type): T? {
        return try {
            GsonUtils.fromJson(data.toString(), type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
