/*
 * Declares the Dagger subcomponent, scoped to one controller, that builds ThemePickerModule's
 * bindings and injects them into a ThemePickerController.
 */
package com.draririx.basic.feature.themepicker.injection

import com.draririx.basic.feature.themepicker.ThemePickerController
import com.draririx.basic.injection.scope.ControllerScope
import dagger.Subcomponent

@Subcomponent(
        modules = [ThemePickerModule::class]
)
@ControllerScope
interface ThemePickerComponent {

    fun inject(controller: ThemePickerController)

    @Subcomponent.Builder
    interface Builder {
        // Must be called before build, because Dagger cannot create this module on its own since
        // it has no no-argument constructor.
        fun themePickerModule(module: ThemePickerModule): Builder

        fun build(): ThemePickerComponent
    }
}
