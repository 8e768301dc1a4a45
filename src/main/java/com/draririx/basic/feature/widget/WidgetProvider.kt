package com.draririx.basic.feature.widget

import android.appwidget.AppWidgetProvider

/** Injection-only type (BroadcastReceiverBuilderModule_BindWidgetProvider). */
class WidgetProvider : AppWidgetProvider()
