package com.green.geconomic.data

/**
 * Last FredData wrapper here, delegating to fetchMMF through the same `doFred$s` call.
 */
suspend fun doFredMmf(): DataFetcher.FredData? = WidgetUpdateService.`doFred$s` { DataFetcher.fetchMMF() }
