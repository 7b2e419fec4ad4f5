package com.baijiayun.bjyutils.reactivex

import android.view.View
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object RxUtils {
    @JvmStatic
    fun dispose(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
    }

    /** Emits the view on each click; disposing clears the view's click listener. */
    @JvmStatic
    fun clicks(view: View): Observable<View> = Observable.create { emitter ->
        view.setOnClickListener { emitter.onNext(it) }
        emitter.setCancellable { view.setOnClickListener(null) }
    }
}
