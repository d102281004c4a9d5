package com.green.geconomic.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Runs all thirteen calls concurrently. Results keep fred1 to fred13 order, and await rethrows any
 * call's exception.
 */
internal suspend fun CoroutineScope.fetchFredResults(): List<Any?> {
    val deferred = listOf(
        async { fred1() },
        async { fred2() },
        async { fred3() },
        async { fred4() },
        async { fred5() },
        async { fred6() },
        async { fred7() },
        async { fred8() },
        async { fred9() },
        async { fred10() },
        async { fred11() },
        async { fred12() },
        async { fred13() }
    )
    return deferred.map { it.await() }
}
