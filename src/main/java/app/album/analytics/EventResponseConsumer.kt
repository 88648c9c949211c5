package app.album.analytics

import com.dorromex.baselib.base.http.BaseResponse
import i.a.a.e.c

internal object EventResponseConsumer : c<BaseResponse<Any?>?> {
    override fun accept(response: BaseResponse<Any?>?) {}
}
