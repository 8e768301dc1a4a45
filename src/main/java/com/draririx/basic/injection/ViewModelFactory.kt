/*
 * Looks up the provider bound under the exact requested class and casts what it gives to T.
 */
package com.draririx.basic.injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/** Makes the screens' ViewModels from the @ViewModelKey bindings of their activity modules. */
class ViewModelFactory @Inject constructor(
        private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Lookup is by exact class, so a subclass or an unbound ViewModel throws rather than
        // falling back.
        val provider = viewModels[modelClass] ?: throw IllegalArgumentException("no ViewModel bound for $modelClass")
        return provider.get() as T
    }
}
