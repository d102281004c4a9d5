package com.green.geconomic.data

/**
 * Reads the fetchSOFR series through the shared runSafely wrapper as FredData.
 */
suspend fun doFredSofr(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchSOFR() }
