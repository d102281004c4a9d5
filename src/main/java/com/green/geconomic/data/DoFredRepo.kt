/*
 * Runs fetchRepo inside runSafely and returns runSafely's nullable FredData result.
 */
package com.green.geconomic.data

suspend fun doFredRepo(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchRepo() }
