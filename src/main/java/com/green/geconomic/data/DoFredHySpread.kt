/*
 * Runs fetchHySpread inside runSafely; callers need a coroutine and must handle null.
 */
package com.green.geconomic.data

suspend fun doFredHySpread(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchHySpread() }
