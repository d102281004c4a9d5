package com.green.geconomic.data

/**
 * Last FredData wrapper here, delegating to fetchMMF through the same runSafely call.
 */
suspend fun doFredMmf(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchMMF() }
