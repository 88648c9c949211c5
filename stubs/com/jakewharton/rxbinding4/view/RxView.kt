// Stand-in for RxBinding 4 (com.jakewharton.rxbinding4.view): View.clicks() as an RxJava 3 Observable.
@file:JvmName("RxView")

package com.jakewharton.rxbinding4.view

import android.view.View
import io.reactivex.rxjava3.core.Observable

/** Emits Unit on each click of the view; disposing removes the click listener. */
fun View.clicks(): Observable<Unit> = Observable.create { emitter ->
    setOnClickListener { emitter.onNext(Unit) }
    emitter.setCancellable { setOnClickListener(null) }
}
