/*
 * Fetches "DX=F" through fetchYahoo inside runSafely, returning PriceData or null.
 */
package com.green.geconomic.data

suspend fun doFredDxy(): DataFetcher.PriceData? = WidgetUpdateService.runSafely { DataFetcher.fetchYahoo("DX=F") }
