/*
 * Inflates every generated view binding from the app context; inflate throws if a bound view is
 * missing or of another type. assertSame checks that a bound view sits under the binding's root,
 * and fgRoot is that root itself.
 */
package com.green.geconomic.databinding

import android.view.LayoutInflater
import com.green.geconomic.stubs.HomeScreen
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    /** A view missing from a layout, or of another type, makes its bind throw. */
    @Test
    fun everyBindingBindsTheLayoutThatTheProjectShips() {
        val inflater = LayoutInflater.from(HomeScreen.app)
        val main = ActivityMainBinding.inflate(inflater)
        assertSame(main.root, main.btnStart.rootView)
        val fearGreed = WidgetFearGreedBinding.inflate(inflater)
        assertSame(fearGreed.root, fearGreed.fgRoot)
        val fred = WidgetFredBinding.inflate(inflater)
        assertSame(fred.root, fred.fredNetliqVal.rootView)
        val market = WidgetMarketBinding.inflate(inflater)
        assertSame(market.root, market.row7Pct.rootView)
        // The preview bindings are only inflated, so reaching the end is the check.
        WidgetPreviewFearGreedBinding.inflate(inflater)
        WidgetPreviewFredBinding.inflate(inflater)
        WidgetPreviewMarketBinding.inflate(inflater)
    }
}
