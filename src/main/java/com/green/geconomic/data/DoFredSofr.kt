package com.green.geconomic.data

/**
 * Reads the fetchSOFR series through the shared `doFred$s` wrapper as FredData.
 */
suspend fun doFredSofr(): DataFetcher.FredData? = WidgetUpdateService.`doFred$s` { DataFetcher.fetchSOFR() }
