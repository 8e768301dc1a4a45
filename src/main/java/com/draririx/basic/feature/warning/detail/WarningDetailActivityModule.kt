/*
 * Supplies the warning detail screen's graph: the WarningBean carried by the launching intent, one
 * shared disposable container, and the view model registered under its class.
 */
package com.draririx.basic.feature.warning.detail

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
class WarningDetailActivityModule {
    @Provides
    @Named("initWarningBean")
    fun provideWarningBean(activity: WarningDetailActivity): WarningBean? {
        // Yields null when the intent has no extras or no "bean" entry, while an entry of another
        // type throws ClassCastException on the cast.
        return activity.intent.extras?.getSerializable("bean") as WarningBean?
    }

    @Provides
    @ActivityScope
    fun provideCompositeDisposableLifecycle(): CompositeDisposable {
        return CompositeDisposable()
    }

    @Provides
    @IntoMap
    @ViewModelKey(WarningDetailViewModel::class)
    fun provideMainViewModel(viewModel: WarningDetailViewModel): ViewModel {
        return viewModel
    }

}
