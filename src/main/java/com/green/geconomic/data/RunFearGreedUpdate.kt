/*
 * Forwards to doFearGreed; a null manager throws NullPointerException.
 */
package com.green.geconomic.data

import android.appwidget.AppWidgetManager

internal fun WidgetUpdateService.runFearGreedUpdate(manager: AppWidgetManager?) = doFearGreed(manager!!)
