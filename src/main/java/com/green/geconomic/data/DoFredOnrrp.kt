package com.green.geconomic.data

/**
 * runSafely runs the fetchONRRP block and this returns what it yields.
 */
suspend fun doFredOnrrp(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchONRRP() }
