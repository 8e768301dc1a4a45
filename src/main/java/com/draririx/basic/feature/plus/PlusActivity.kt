package com.draririx.basic.feature.plus

import androidx.appcompat.app.AppCompatActivity
import dagger.Module

/** Injection-only types: the activity and module ActivityBuilderModule_BindPlusActivity names. */
class PlusActivity : AppCompatActivity()

/**
 * Empty module: it adds no bindings to this activity's subcomponent.
 */
@Module
class PlusActivityModule
