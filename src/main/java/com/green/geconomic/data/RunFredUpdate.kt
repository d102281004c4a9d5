/*
 * Forwards to doFred; a null manager throws NullPointerException.
 */
package com.green.geconomic.data

import android.appwidget.AppWidgetManager

internal fun WidgetUpdateService.runFredUpdate(manager: AppWidgetManager?) = doFred(manager!!)
