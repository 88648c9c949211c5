/*
 * Holds a batch of named events, each with its own string-to-string parameter map.
 */
package com.dorromex.baselib.http2.model

import com.dorromex.baselib.INoProguard
import java.io.Serializable

data class SendDataEvent(val data: Array<SendDataSub>) : Serializable, INoProguard {

    data class SendDataSub(val event: String, val params: Map<String, String>) : Serializable, INoProguard

}
