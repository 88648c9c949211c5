/*
 * Serializable batch of events, each entry pairing an event name with a map of string parameters.
 */
package com.calvelin.gallery.android.utils.send

import com.dorromex.baselib.INoProguard
import java.io.Serializable

data class SendDataEvent(
    val data: Array<SendDataSub>
) : Serializable, INoProguard {
    data class SendDataSub(
        val event: String,
        val params: Map<String, String>
    ) : Serializable, INoProguard
}
