/*
 * Scope for bindings kept once per activity subcomponent.
 */
package com.draririx.basic.injection.scope

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
