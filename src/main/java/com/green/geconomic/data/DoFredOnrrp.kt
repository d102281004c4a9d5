package com.green.geconomic.data

/**
 * `doFred$s` runs the fetchONRRP block and this returns what it yields.
 */
suspend fun doFredOnrrp(): DataFetcher.FredData? = WidgetUpdateService.`doFred$s` { DataFetcher.fetchONRRP() }
