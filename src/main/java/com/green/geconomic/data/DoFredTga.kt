/*
 * Runs fetchTGA inside WidgetUpdateService.runSafely, returning FredData or null to callers.
 */
package com.green.geconomic.data

suspend fun doFredTga(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchTGA() }
