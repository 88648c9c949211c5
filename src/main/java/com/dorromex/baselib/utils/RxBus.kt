package com.dorromex.baselib.utils

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The app's one event bus: an event posted reaches every subscriber of its class.
 */
class RxBus private constructor() {
    private val bus = PublishSubject.create<Any>().toSerialized()
    private val subscriptions = HashMap<Any, CompositeDisposable>()

    fun post(event: Any) = bus.onNext(event)

    /** Subscribes [owner] to events of [type] until [unregister] is called for it. */
    fun <T : Any> subscribe(owner: Any, type: Class<T>, consumer: Consumer<T>) {
        subscriptions.getOrPut(owner) { CompositeDisposable() }.add(bus.ofType(type).subscribe(consumer))
    }

    fun unregister(owner: Any) {
        subscriptions.remove(owner)?.dispose()
    }

    companion object {
        private val bus = RxBus()

        @JvmStatic
        fun getInstance() = bus
    }
}
