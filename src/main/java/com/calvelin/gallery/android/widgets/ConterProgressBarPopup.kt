/*
 * Shows a bottom popup with a progress bar and percent label that count up once per second while
 * the popup is visible. onShow starts an Rx interval that advances a shared AtomicInteger and
 * redraws both views. The count stops at 99 until finishProgress stops the interval and jumps to
 * 100. startTimer and stopTimer manage the single Disposable, and onDismiss stops the ticking.
 */
package com.calvelin.gallery.android.widgets

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.album.util.RxSchedulers
import com.lxj.xpopup.core.BottomPopupView
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ConterProgressBarPopup(context: Context) : BottomPopupView(context) {
    val activity: Context

    var dispose: Disposable? = null
    var progress = AtomicInteger(0)
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_hold_view
    }

    override fun onShow() {
        super.onShow()
        startTimer()
    }

    fun finishProgress() {
        stopTimer()
        progress.set(100)
        showProgress(progress.get())
    }

    /**
     * Disposing first means repeated calls never leave two intervals running, and the count
     * restarts at 0. The interval fires at once, so the first redraw shows 1%, and the count rises
     * by one each second until it reaches 99% at about 98 s, where it stays.
     */
    fun startTimer() {
        stopTimer()
        progress.set(0)
        dispose = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.getIoToMainTransformer())
                .subscribe({
                    if (progress.get() < 99) {
                        progress.incrementAndGet()
                    }
                    showProgress(progress.get())
                }, IgnoreErrorConsumer.instance)
    }

    fun stopTimer() {
        dispose?.dispose()
    }

    private fun showProgress(progress: Int) {
        val progressBar = getCachedView<ProgressBar>(R.id.number_progress_bar)!!
        progressBar.progress = progress
        val textView = getCachedView<TextView>(R.id.tvNumber)!!
        textView.text = "$progress%"
    }

    /**
     * An error from the interval ends it silently instead of being passed on as unhandled.
     */
    internal object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // ignore throwable
        }

        val instance: Consumer<Throwable>
            get() = IgnoreErrorConsumer

    }

    override fun onCreate() {
        super.onCreate()
        // Shows 0% as soon as the layout exists, before the first tick.
        showProgress(progress.get())
    }

    /**
     * The interval is disposed before super.onDismiss() runs, so no tick touches the views after that.
     */
    override fun onDismiss() {
        stopTimer()
        super.onDismiss()
    }

    private val viewCache : HashMap<Int, View?> by lazy(LazyThreadSafetyMode.NONE) {
        HashMap<Int, View?>()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getCachedView(viewId: Int): T? {
        var view: T?
        if (null == viewCache[viewId]) {
            view = findViewById<T>(viewId)
            viewCache[viewId] = view
        } else
            view = viewCache[viewId] as T
        return view
    }

    init {
        activity = context
    }
}
