/*
 * Dagger module that supplies the warning detail activity with the warning passed in its launching
 * intent and one disposable container per activity scope. It also binds WarningDetailViewModelOLD
 * into a ViewModel map keyed by its class.
 */
package com.draririx.basic.feature.warningdetail

import android.os.Bundle

import androidx.lifecycle.ViewModel

import com.draririx.basic.injection.ViewModelKey
import com.draririx.basic.injection.scope.ActivityScope
import com.draririx.networkrequest.models.res.bean.WarningBean

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Named

@Module
class WarningDetailActivityModuleOLD {


    @Provides
    @Named("initWarningBean")
    fun provideWarningBean(activity: WarningDetailActivityOLD): WarningBean? {
        // Yields null when the intent has no extras or no "bean" entry, so consumers of this named
        // binding must handle a missing warning.
        return activity.intent.extras?.getSerializable("bean") as WarningBean?
    }

    /**
     * Because of the activity scope, every injection within one activity shares this single
     * container.
     */
    @Provides
    @ActivityScope
    fun provideCompositeDisposableLifecycle(): CompositeDisposable {
        return CompositeDisposable()
    }

    @Provides
    @IntoMap
    @ViewModelKey(WarningDetailViewModelOLD::class)
    fun provideMainViewModel(viewModel: WarningDetailViewModelOLD): ViewModel {
        return viewModel
    }


}
