/*
 * Wraps fetchStress in runSafely; being suspend, callers need a coroutine or suspend function.
 */
package com.green.geconomic.data

suspend fun doFredStress(): DataFetcher.FredData? = WidgetUpdateService.runSafely { DataFetcher.fetchStress() }
