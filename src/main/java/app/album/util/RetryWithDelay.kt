/*
 * Has the shape of an RxJava retryWhen handler. Each upstream error becomes a timer of
 * delayMillis, and that timer's emission triggers a resubscribe. Once maxRetries is used up, the
 * error is emitted instead, and the stream ends with it.
 */
package app.album.util

import app.log.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

/**
 * 出错后延迟一段时间重试
 */
class RetryWithDelay(
    private val maxRetries: Int, //最大重试次数
    private val delayMillis: Int //重试之间的间隔
) : Function<Observable<Throwable>, Observable<out Any>> {
    /**
     * This count is kept across all errors and never reset, so one instance allows maxRetries
     * retries in total. For example, with maxRetries of 3, errors one to three retry and the
     * fourth error is passed on.
     */
    private var retryCount //已重试次数
            = 0

    @Throws(Throwable::class)
    override fun apply(errors: Observable<Throwable>): Observable<out Any> {
        return errors.flatMap(object : Function<Throwable, Observable<out Any>> {
            @Throws(Throwable::class)
            override fun apply(e: Throwable): Observable<out Any> {
                // 限定重试次数
                if (++retryCount <= maxRetries) {
                    Logger.error("发生异常，" + delayMillis + " 毫秒后开始重试，当前重试次数：" + retryCount)
                    // 延迟一段时间后重订阅
                    return Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
                }
                return Observable.error<Any>(e)
            }
        })
    }
}
