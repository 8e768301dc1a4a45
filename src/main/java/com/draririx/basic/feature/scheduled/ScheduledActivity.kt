package com.draririx.basic.feature.scheduled

import androidx.appcompat.app.AppCompatActivity
import dagger.Module

/** Injection-only types: the activity and module ActivityBuilderModule_BindScheduledActivity names. */
class ScheduledActivity : AppCompatActivity()

/**
 * Empty module: the subcomponent gets no bindings from it.
 */
@Module
class ScheduledActivityModule
