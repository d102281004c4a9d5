/*
 * Fetches "^IRX" via fetchYahoo inside runSafely; the result is PriceData, possibly null.
 */
package com.green.geconomic.data

suspend fun doFredIrx(): DataFetcher.PriceData? = WidgetUpdateService.runSafely { DataFetcher.fetchYahoo("^IRX") }
