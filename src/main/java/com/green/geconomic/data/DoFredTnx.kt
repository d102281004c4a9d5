package com.green.geconomic.data

/**
 * The fetch is passed as a block, so `doFred$s` decides when it runs.
 */
suspend fun doFredTnx(): DataFetcher.PriceData? = WidgetUpdateService.`doFred$s` { DataFetcher.fetchYahoo("^TNX") }
