/*
 * Exposes the wrapped controller's recipientId to the injection graph as a Long named
 * "recipientId".
 */
package com.draririx.basic.feature.themepicker.injection

import com.draririx.basic.feature.themepicker.ThemePickerController
import com.draririx.basic.injection.scope.ControllerScope
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class ThemePickerModule(private val controller: ThemePickerController) {

    @Provides
    @ControllerScope
    @Named("recipientId")
    fun provideThreadId(): Long {
        return controller.recipientId
    }

}
