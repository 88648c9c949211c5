package com.dorromex.baselib.base.mvp

import com.dorromex.baselib.base.mvp.mosby.MvpView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.reflect.ParameterizedType

/**
 * Holds the screen while it is attached and the requests it started, which end with the screen.
 */
open class BasePresenter<V : MvpView> {
    private var view: V? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    fun ifViewAttached(action: (V) -> Unit) {
        view?.let(action)
    }

    fun addDisposable(disposable: Disposable?) {
        disposable?.let { disposables.add(it) }
    }

    companion object {
        /**
         * Makes the presenter named by the screen's type argument P of [base] (BaseMvpActivity<V, P>
         * or BaseMvpFragment<V, P>), for the screens that do not make their own.
         */
        @JvmStatic
        fun <P> create(screen: Any, base: Class<*>): P {
            var type = screen.javaClass.genericSuperclass
            while (!(type is ParameterizedType && type.rawType == base)) {
                type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
            }
            val presenter = type.actualTypeArguments[1]
            @Suppress("UNCHECKED_CAST")
            return ((if (presenter is ParameterizedType) presenter.rawType else presenter) as Class<*>)
                .getDeclaredConstructor().newInstance() as P
        }
    }
}
