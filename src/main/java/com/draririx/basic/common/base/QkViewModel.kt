package com.draririx.basic.common.base

import androidx.lifecycle.ViewModel
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the screen state; every change goes through newState and is rendered by the bound view.
 */
abstract class QkViewModel<in V : QkView<S>, S : Any>(initialState: S) : ViewModel() {

    protected val disposables = CompositeDisposable()

    private val state: BehaviorSubject<S> = BehaviorSubject.createDefault(initialState)

    val stateObservable: Observable<S> = state

    open fun bindView(view: V) {
        state.autoDisposable(view.scope()).subscribe { view.render(it) }
    }

    /**
     * The reducer gets the current state as receiver and returns the next one.
     */
    fun newState(reducer: S.() -> S) {
        synchronized(state) {
            state.onNext(state.value!!.reducer())
        }
    }

    override fun onCleared() = disposables.dispose()

}
