/*
 * Fetches Yahoo prices for every item's symbol concurrently, returning results in the same order
 * as items.
 */
package com.green.geconomic.data

import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.fetchMarketResults(
    items: List<Pair<String, String>>
): List<DataFetcher.PriceData?> {
    val deferred = items.map { (_, sym) ->
        async {
            // A failed fetch becomes null rather than failing the whole batch.
            runCatching { DataFetcher.fetchYahoo(sym) }.getOrNull()
        }
    }
    return deferred.map { it.await() }
}
