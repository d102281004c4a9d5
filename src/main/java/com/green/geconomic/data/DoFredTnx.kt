package com.green.geconomic.data

/**
 * The fetch is passed as a block, so runSafely decides when it runs.
 */
suspend fun doFredTnx(): DataFetcher.PriceData? = WidgetUpdateService.runSafely { DataFetcher.fetchYahoo("^TNX") }
