package com.green.geconomic.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.green.geconomic.R
import com.green.geconomic.StandInSources
import com.green.geconomic.stubs.HomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The three widgets as the home screen runs them, on data from the stubs/ stand-in. */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    @get:Rule val sources = StandInSources()

    /**
     * Change colours: VIX up 1.50 and DX=F up 1% use red, while the dollar index down 0.50 and
     * BTC-USD down 2% use blue.
     */
    private val red = Color.parseColor("#FF453A")
    private val blue = Color.parseColor("#4DABFF")

    private fun textView(widget: Int, id: Int) = HomeScreen.view(widget)!!.findViewById<TextView>(id)
    private fun text(widget: Int, id: Int) = textView(widget, id).text.toString()


    @Test
    fun fearGreedShowsRatingInItsBandColourWithGaugeAndChartAndTapOpensTheSource() {
        sources.data("cnn fng 2026-12-15 70", "cnn fng 2026-12-16 80")
        val id = HomeScreen.place(FearGreedWidget::class.java)
        assertEquals("Extreme Greed", text(id, R.id.fg_rating))
        assertEquals(Color.parseColor("#8FD6C4"), textView(id, R.id.fg_rating).currentTextColor)
        assertTrue(text(id, R.id.fg_time).startsWith("Last updated:\n"))
        val view = HomeScreen.view(id)!!
        assertNotNull(view.findViewById<ImageView>(R.id.fg_gauge).drawable)
        assertNotNull(view.findViewById<ImageView>(R.id.fg_chart).drawable)
        // A tap on the widget opens CNN's fear-and-greed page.
        view.performClick()
        assertEquals("https://money.cnn.com/data/fear-and-greed/", shadowOf(HomeScreen.app).nextStartedActivity.dataString)
    }

    @Test
    fun fearGreedAsksForARetryWhenBothSourcesFail() {
        // With an empty file both CNN and Alternative.me answer 404. The rating then asks for a
        // retry in gray, and no gauge is drawn.
        sources.data()
        val id = HomeScreen.place(FearGreedWidget::class.java)
        assertEquals("탭하여 재시도", text(id, R.id.fg_rating))
        assertEquals(Color.GRAY, textView(id, R.id.fg_rating).currentTextColor)
        assertNull(HomeScreen.view(id)!!.findViewById<ImageView>(R.id.fg_gauge).drawable)
    }

    @Test
    fun fredBoardFillsItsRowsAndLeavesAMissingSourceAtDash() {
        sources.data(*FRED_DATA)
        val id = HomeScreen.place(FredWidget::class.java)
        // Each value is the newest row and each change the step from the row before: HY 3.0 to
        // 3.25 is +0.25, VIX 16.0 to 17.5 is +1.50, ^TNX 43.0 shows as 4.30%, WALCL 6,900,000 as
        // 6.90 and TGA 800 as 0.80. RRP and repo have one day each, so their changes are "-", and
        // MMF has no rows at all. Net liquidity 5.60 = 6.90 - 0.80 - 0.50, with change -0.05 =
        // -0.10 + 0.05.
        val rows = mapOf(
            R.id.fred_hy_val to "3.25", R.id.fred_hy_chg to "+0.25",
            R.id.fred_vix_val to "17.50", R.id.fred_vix_chg to "+1.50",
            R.id.fred_dxy_val to "99.50", R.id.fred_dxy_chg to "-0.50",
            R.id.fred_2y_val to "4.10%", R.id.fred_2y_chg to "+0.10",
            R.id.fred_10y_val to "4.30%", R.id.fred_10y_chg to "+0.10",
            R.id.fred_stress_val to "-0.25", R.id.fred_stress_chg to "+0.25",
            R.id.fred_m2_val to "21,100", R.id.fred_m2_chg to "+100.00",
            R.id.fred_fed_val to "6.90", R.id.fred_fed_chg to "-0.10",
            R.id.fred_tga_val to "0.80", R.id.fred_tga_chg to "-0.05",
            R.id.fred_rrp_val to "500.00B", R.id.fred_rrp_chg to "-",
            R.id.fred_repo_val to "1.50B", R.id.fred_repo_chg to "-",
            R.id.fred_sofr_val to "4.35%", R.id.fred_sofr_chg to "+0.05",
            R.id.fred_mmf_val to "-", R.id.fred_mmf_chg to "-",
            R.id.fred_netliq_val to "5.60", R.id.fred_netliq_chg to "-0.05")
        for ((view, expected) in rows) assertEquals(expected, text(id, view))
        assertEquals(red, textView(id, R.id.fred_vix_chg).currentTextColor)
        assertEquals(blue, textView(id, R.id.fred_dxy_chg).currentTextColor)
        // A "-" change is drawn gray.
        assertEquals(Color.GRAY, textView(id, R.id.fred_rrp_chg).currentTextColor)
    }

    @Test
    fun marketBoardFillsItsRowsAndMarksAFailedSymbol() {
        // Only row 0 (DX=F) and row 1 (BTC-USD) have data. The rest, such as palladium in row 9,
        // show "--" with an empty percentage.
        sources.data("yahoo DX=F 2026-12-15 100", "yahoo DX=F 2026-12-16 101",
                     "yahoo BTC-USD 2026-12-15 50000", "yahoo BTC-USD 2026-12-16 49000")
        val id = HomeScreen.place(MarketWidget::class.java)
        assertEquals("달러인덱스", text(id, R.id.row0_name))
        assertEquals("101.00", text(id, R.id.row0_price))
        // 100 to 101 is +1.00% in red. 50,000 to 49,000 is -2.00% in blue, with the price as a
        // grouped whole number.
        assertEquals("+1.00%", text(id, R.id.row0_pct))
        assertEquals(red, textView(id, R.id.row0_pct).currentTextColor)
        assertEquals("49,000", text(id, R.id.row1_price))
        assertEquals("-2.00%", text(id, R.id.row1_pct))
        assertEquals(blue, textView(id, R.id.row1_pct).currentTextColor)
        assertEquals("팔라듐(Pd)", text(id, R.id.row9_name))
        assertEquals("--", text(id, R.id.row9_price))
        assertEquals("", text(id, R.id.row9_pct))
    }

    @Test
    fun enablingSchedulesTheAlarmAndStartsTheServiceAndDisablingCancelsItOnceNoWidgetIsPlaced() {
        val alarms = shadowOf(HomeScreen.app.getSystemService(AlarmManager::class.java))
        // For each provider in turn, enabling schedules one alarm and starts the service for its
        // own target, and disabling with nothing placed cancels the alarm.
        for ((provider, target) in listOf(FearGreedWidget::class.java to "feargreed",
                FredWidget::class.java to "fred", MarketWidget::class.java to "market")) {
            val component = ComponentName(HomeScreen.app, provider)
            HomeScreen.broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
            assertEquals(1, alarms.scheduledAlarms.size)
            assertEquals(target, shadowOf(HomeScreen.app).nextStartedService.getStringExtra("target"))
            HomeScreen.broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(component))
            assertTrue(alarms.scheduledAlarms.isEmpty())
        }
        // With a Fred widget placed, disabling the fear-greed provider leaves the alarm in place.
        HomeScreen.place(FredWidget::class.java)
        HomeScreen.broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
            .setComponent(ComponentName(HomeScreen.app, FearGreedWidget::class.java)))
        assertEquals(1, alarms.scheduledAlarms.size)
    }

    @Test
    fun refreshActionUpdatesThePlacedWidgets() {
        // FRED_DATA plus a cnn score of 50, rated Neutral, and a GC=F close of 2500, shown in row
        // 4 as 2,500.
        sources.data(*FRED_DATA, "cnn fng 2026-12-16 50", "yahoo GC=F 2026-12-16 2500")
        val widgets = shadowOf(AppWidgetManager.getInstance(HomeScreen.app))
        for ((i, refresh) in listOf(Triple(FearGreedWidget::class.java, FearGreedWidget.ACTION_REFRESH, R.id.fg_rating to "Neutral"),
                Triple(FredWidget::class.java, FredWidget.ACTION_REFRESH, R.id.fred_hy_val to "3.25"),
                Triple(MarketWidget::class.java, MarketWidget.ACTION_REFRESH, R.id.row4_price to "2,500")).withIndex()) {
            val (provider, action, shown) = refresh
            // Ids 1 to 3 go one per provider. Each refresh broadcast goes to its own provider and
            // redraws the widget just bound.
            widgets.bindAppWidgetId(i + 1, ComponentName(HomeScreen.app, provider))
            HomeScreen.broadcast(Intent(action).setComponent(ComponentName(HomeScreen.app, provider)))
            assertEquals(shown.second, text(i + 1, shown.first))
        }
    }

    @Test
    fun refreshAllBroadcastsAnUpdateOnlyWhenAMarketWidgetIsPlaced() {
        // No market widget is bound yet, so nothing is broadcast.
        MarketWidget.refreshAll(HomeScreen.app)
        assertTrue(shadowOf(HomeScreen.app).broadcastIntents.isEmpty())
        shadowOf(AppWidgetManager.getInstance(HomeScreen.app))
            .bindAppWidgetId(7, ComponentName(HomeScreen.app, MarketWidget::class.java))
        MarketWidget.refreshAll(HomeScreen.app)
        // After id 7 is bound, exactly one APPWIDGET_UPDATE goes to MarketWidget, carrying only
        // that id.
        val sent = shadowOf(HomeScreen.app).broadcastIntents.single()
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.action)
        assertEquals(MarketWidget::class.java.name, sent.component!!.className)
        assertEquals(listOf(7), sent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.toList())
    }

    /**
     * Two days per series so each change can be worked out, except reverserepo and repo with one
     * day each. There are no cnn, alternative or BTC-USD rows, which WidgetUpdateServiceTest
     * relies on for its retry text and "--".
     */
    companion object {
        val FRED_DATA = arrayOf(
            "yahoo ^VIX 2026-12-15 16.0", "yahoo ^VIX 2026-12-16 17.5",
            "yahoo DX=F 2026-12-15 100", "yahoo DX=F 2026-12-16 99.5",
            "yahoo ^IRX 2026-12-15 4.0", "yahoo ^IRX 2026-12-16 4.1",
            "yahoo ^TNX 2026-12-15 42.0", "yahoo ^TNX 2026-12-16 43.0",
            "fred BAMLH0A0HYM2 2026-12-15 3.0", "fred BAMLH0A0HYM2 2026-12-16 3.25",
            "fred STLFSI4 2026-12-04 -0.5", "fred STLFSI4 2026-12-11 -0.25",
            "fred M2SL 2026-09-01 21000", "fred M2SL 2026-10-01 21100",
            "fred WALCL 2026-12-03 7000000", "fred WALCL 2026-12-10 6900000",
            "treasury tga 2026-12-15 850", "treasury tga 2026-12-16 800",
            "nyfed reverserepo 2026-12-16 500", "nyfed repo 2026-12-16 1.5",
            "nyfed sofr 2026-12-15 4.30", "nyfed sofr 2026-12-16 4.35")
    }
}
