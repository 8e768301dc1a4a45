package com.draririx.basic.feature.notificationprefs

import androidx.appcompat.app.AppCompatActivity
import dagger.Module

/** Injection-only types: the activity and module ActivityBuilderModule_BindNotificationPrefsActivity names. */
class NotificationPrefsActivity : AppCompatActivity()

/**
 * Empty module: it declares no bindings for the activity's subcomponent.
 */
@Module
class NotificationPrefsActivityModule
