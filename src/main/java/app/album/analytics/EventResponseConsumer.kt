/*
 * Receives the server's upload response and drops it, with no side effects.
 */
package app.album.analytics

import com.dorromex.baselib.base.http.BaseResponse
import io.reactivex.rxjava3.functions.Consumer

internal object EventResponseConsumer : Consumer<BaseResponse<Any?>> {
    override fun accept(response: BaseResponse<Any?>) {}
}
