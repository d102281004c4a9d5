/*
 * Fetches "^VIX" via fetchYahoo inside runSafely; callers must handle a null PriceData.
 */
package com.green.geconomic.data

suspend fun doFredVix(): DataFetcher.PriceData? = WidgetUpdateService.runSafely { DataFetcher.fetchYahoo("^VIX") }
