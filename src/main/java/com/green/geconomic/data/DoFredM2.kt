package com.green.geconomic.data

/**
 * This is suspend because it calls runSafely, so callers need a coroutine.
 */
suspend fun doFredM2(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchM2() }
