package com.green.geconomic.data

/**
 * This is suspend because it calls `doFred$s`, so callers need a coroutine.
 */
suspend fun doFredM2(): DataFetcher.FredData? = WidgetUpdateService.`doFred$s` { DataFetcher.fetchM2() }
