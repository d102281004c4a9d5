/*
 * Drives WidgetUpdateService through its start call, then runs the started service and checks that
 * each target redraws only its own kind of widget while "all" redraws all three. Widgets are bound
 * by id on Robolectric's AppWidgetManager shadow. HomeScreen.view returns what was drawn for an
 * id, and null for a bound widget that no run has drawn yet.
 */
package com.green.geconomic.data

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.widget.TextView
import com.green.geconomic.R
import com.green.geconomic.StandInSources
import com.green.geconomic.stubs.HomeScreen
import com.green.geconomic.widget.FearGreedWidget
import com.green.geconomic.widget.FredWidget
import com.green.geconomic.widget.MarketWidget
import com.green.geconomic.widget.WidgetsTest.Companion.FRED_DATA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The service as Android runs it after WidgetUpdateService.start, until it stops itself. */
@RunWith(RobolectricTestRunner::class)
class WidgetUpdateServiceTest {

    @get:Rule val sources = StandInSources()

    /**
     * Throws a NullPointerException if the widget was never drawn.
     */
    private fun text(widget: Int, id: Int) = HomeScreen.view(widget)!!.findViewById<TextView>(id).text.toString()

    private fun update(target: String) {
        WidgetUpdateService.start(HomeScreen.app, target)
        HomeScreen.runStartedServices()
    }

    @Test
    fun eachTargetUpdatesOnlyItsWidgetsAndAllUpdatesTheThree() {
        sources.data(*FRED_DATA)
        val widgets = shadowOf(AppWidgetManager.getInstance(HomeScreen.app))
        widgets.bindAppWidgetId(1, ComponentName(HomeScreen.app, FearGreedWidget::class.java))
        widgets.bindAppWidgetId(2, ComponentName(HomeScreen.app, FredWidget::class.java))
        widgets.bindAppWidgetId(3, ComponentName(HomeScreen.app, MarketWidget::class.java))
        widgets.bindAppWidgetId(4, ComponentName(HomeScreen.app, FredWidget::class.java))

        // Both Fred widgets, 2 and 4, are drawn, while 1 and 3 stay null.
        update("fred")
        assertEquals("99.50", text(2, R.id.fred_dxy_val))
        assertEquals("5.60", text(4, R.id.fred_netliq_val))
        assertNull(HomeScreen.view(1))
        assertNull(HomeScreen.view(3))

        update("market")
        assertEquals("달러IDX", text(3, R.id.row0_name))
        assertEquals("99.50", text(3, R.id.row0_price))
        // FRED_DATA has no BTC-USD rows, so row 1 shows "--".
        assertEquals("--", text(3, R.id.row1_price))
        assertNull(HomeScreen.view(1))

        update("feargreed")
        // FRED_DATA has no cnn or alternative rows, so the widget shows "tap to retry".
        assertEquals("탭하여 재시도", text(1, R.id.fg_rating))

        // The added DX=F row for 12-17 becomes the newest close and a cnn score of 30 appears, so
        // a single "all" run must redraw all three widgets.
        sources.data(*FRED_DATA, "yahoo DX=F 2026-12-17 101", "cnn fng 2026-12-16 30")
        update("all")
        assertEquals("Fear", text(1, R.id.fg_rating))
        assertEquals("101.00", text(2, R.id.fred_dxy_val))
        assertEquals("101.00", text(3, R.id.row0_price))
    }

    @Test
    fun fredDashesAMissingYieldAndScalesTheFallbackRrpChangeIntoNetLiquidity() {
        // Without ^IRX the 2-year row shows "-". Without reverserepo the RRP comes from FRED, 400
        // then 500, a change of +100.00.
        sources.data(*FRED_DATA.filter { "^IRX" !in it && "reverserepo" !in it }.toTypedArray(),
                     "fred RRPONTSYD 2026-12-15 400", "fred RRPONTSYD 2026-12-16 500")
        shadowOf(AppWidgetManager.getInstance(HomeScreen.app))
            .bindAppWidgetId(1, ComponentName(HomeScreen.app, FredWidget::class.java))
        update("fred")
        assertEquals("-", text(1, R.id.fred_2y_val))
        assertEquals("4.30%", text(1, R.id.fred_10y_val))
        assertEquals("+100.00", text(1, R.id.fred_rrp_chg))
        // 5.60 = 6.90 Fed - 0.80 TGA - 0.50 RRP. The change -0.15 = -0.10 + 0.05 - 0.10, with the
        // +100 billion RRP change counted as 0.10.
        assertEquals("5.60", text(1, R.id.fred_netliq_val))
        assertEquals("-0.15", text(1, R.id.fred_netliq_chg))
    }

    @Test
    fun fetchesNothingWhenNoWidgetIsPlacedAndStillStops() {
        update("all")
        assertEquals(0, sources.server.requests)
    }
}
