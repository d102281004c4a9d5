package com.green.geconomic.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Runs all thirteen calls concurrently. Results keep doFred's order (VIX, DXY, 2Y, 10Y, HY, stress,
 * M2, Fed balance, TGA, ON RRP, repo, SOFR, MMF), and await rethrows any call's exception.
 */
internal suspend fun CoroutineScope.fetchFredResults(): List<Any?> {
    val deferred = listOf(
        async { doFredVix() },
        async { doFredDxy() },
        async { doFredIrx() },
        async { doFredTnx() },
        async { doFredHySpread() },
        async { doFredStress() },
        async { doFredM2() },
        async { doFredFedBalance() },
        async { doFredTga() },
        async { doFredOnrrp() },
        async { doFredRepo() },
        async { doFredSofr() },
        async { doFredMmf() }
    )
    return deferred.map { it.await() }
}
