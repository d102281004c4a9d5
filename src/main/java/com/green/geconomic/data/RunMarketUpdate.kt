/*
 * Forwards to doMarket; a null manager throws NullPointerException.
 */
package com.green.geconomic.data

import android.appwidget.AppWidgetManager

internal fun WidgetUpdateService.runMarketUpdate(manager: AppWidgetManager?) = doMarket(manager!!)
