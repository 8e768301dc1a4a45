/*
 * Dagger module for the warning list screen. It gives the activity scope one CompositeDisposable
 * and adds WarningListViewModel to the multibound ViewModel map under its own class key.
 */
package com.draririx.basic.feature.warning.list

import androidx.lifecycle.ViewModel

import com.draririx.basic.injection.ViewModelKey
import com.draririx.basic.injection.scope.ActivityScope

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.reactivex.disposables.CompositeDisposable

@Module
class WarningConfigureActivityModule {

    @ActivityScope
    @Provides
    fun provideCompositeDisposableLifecycle(): CompositeDisposable {
        return CompositeDisposable()
    }

    @IntoMap
    @ViewModelKey(WarningListViewModel::class)
    @Provides
    fun provideMainViewModel(viewModel: WarningListViewModel): ViewModel {
        return viewModel
    }
}
