package com.draririx.basic.feature.qkreply

import androidx.appcompat.app.AppCompatActivity
import dagger.Module

/** Injection-only types: the activity and module ActivityBuilderModule_BindQkReplyActivity names. */
class QkReplyActivity : AppCompatActivity()

/**
 * Empty module with no provides methods, so nothing is bound here.
 */
@Module
class QkReplyActivityModule
