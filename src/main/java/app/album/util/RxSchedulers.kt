/*
 * Shares one transformer that subscribes upstream on the io scheduler and delivers items on the
 * Android main thread. It also offers an interval stream, counted in seconds, that goes through
 * the same transformer.
 */
package app.album.util

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxSchedulers {
    fun <T : Any> getIoToMainTransformer(): ObservableTransformer<T, T> {
        // The single untyped object is cast to each requested T. This works because the
        // transformer only switches threads and never touches the items.
        return IoToMainTransformer as ObservableTransformer<T, T>
    }
    fun <T : Any> ioToMainTransformer() = getIoToMainTransformer<T>()

    /**
     * For example, interval(2, 5) emits 0, 1, 2 and so on, first after 2 seconds and then every 5
     * seconds, each observed on the main thread.
     */
    fun interval(delaySeconds: Long = 0, periodSeconds: Long = 1): Observable<Long> {
        return Observable.interval(delaySeconds, periodSeconds, TimeUnit.SECONDS).compose(getIoToMainTransformer<Long>())
    }

    object IoToMainTransformer : ObservableTransformer<Any, Any> {
        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return upstream
                .subscribeOn(Schedulers.io()) // 后台线程取数据
                .observeOn(AndroidSchedulers.mainThread()) // 主线程显示数据
        }
    }
}
