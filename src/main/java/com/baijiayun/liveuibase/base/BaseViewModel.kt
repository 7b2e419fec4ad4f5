package com.baijiayun.liveuibase.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.CompletableSubject

/** An AutoDispose scope that ends, with [compositeDisposable], when the model is cleared. */
abstract class BaseViewModel : ViewModel(), ScopeProvider {
    private val scope = CompletableSubject.create()
    val compositeDisposable = CompositeDisposable()

    /** String resource id of a toast to show. */
    val showToastMessage = MutableLiveData<Int>()

    abstract fun subscribe()

    override fun requestScope(): CompletableSource = scope

    override fun onCleared() {
        compositeDisposable.dispose()
        scope.onComplete()
    }
}
