/*
 * Dagger module for the main activity's dependencies.
 */
package com.draririx.basic.feature.main

import androidx.lifecycle.ViewModel
import com.draririx.basic.injection.ViewModelKey
import com.draririx.basic.injection.scope.ActivityScope
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.disposables.CompositeDisposable

@Module
class MainActivityModule {

    /**
     * Provides one CompositeDisposable for each ActivityScope component.
     */
    @ActivityScope
    @Provides
    fun provideCompositeDisposableLifecycle(): CompositeDisposable
            = CompositeDisposable()

    /**
     * Puts MainViewModel into the multibound ViewModel map, keyed by its class.
     */
    @Provides
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    fun provideMainViewModel(viewModel: MainViewModel): ViewModel {
        return viewModel
    }
}
