/*
 * Runs fetchFedBalance inside WidgetUpdateService.runSafely and returns its nullable FredData
 * result.
 */
package com.green.geconomic.data

suspend fun doFredFedBalance(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchFedBalance() }
