/*
 * Refreshes three home-screen widgets with market and economic data inside a started Service.
 * start() sends an Intent whose "target" extra selects one refresher or all of them, and
 * onStartCommand runs the choice on an IO coroutine and calls stopSelf(startId) once it finishes.
 * Each refresher returns early when none of its widgets is placed, then fetches through
 * DataFetcher and fills one RemoteViews. It attaches a tap intent and pushes that same RemoteViews
 * to every widget id. Exceptions are caught inside each refresher, so one failing source does not
 * stop the others.
 */
package com.green.geconomic.data

import android.app.PendingIntent
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.IBinder
import android.widget.RemoteViews
import com.green.geconomic.R
import com.green.geconomic.widget.FearGreedWidget
import com.green.geconomic.widget.FredWidget
import com.green.geconomic.widget.MarketWidget
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * 위젯 데이터를 수집하고 RemoteViews를 갱신하는 Service.
 * — 완료 후 stopSelf()로 종료한다.
 */
class WidgetUpdateService : Service() {

    /**
     * start() is the only entry point shown here for triggering a refresh. runSafely turns any
     * Exception into null, so a caller can treat null as a failed fetch; an Error still
     * propagates.
     */
    companion object {
        /** 위젯 업데이트 트리거. "all" / "market" / "feargreed" / "fred" */
        fun start(context: Context, target: String = "all") {
            // Any target other than "feargreed", "fred" or "market" falls into the else branch of
            // onStartCommand. For example, "xyz" refreshes all three widgets, the same as "all".
            context.startService(
                Intent(context, WidgetUpdateService::class.java).putExtra("target", target)
            )
        }

        /** fred 한 지표를 안전하게 가져오는 헬퍼 (실패 시 null) */
        fun <T> runSafely(block: () -> T): T? =
            try { block() } catch (e: Exception) { null }
    }

    /**
     * The service is only started, never bound, so binding yields no interface.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restarted service can receive a null intent. That case, or a missing extra, means a
        // full refresh.
        val target = intent?.getStringExtra("target") ?: "all"
        val scope  = CoroutineScope(Dispatchers.IO)

        // launch returns at once, so onStartCommand finishes while the fetches keep running. Every
        // call builds its own scope, which means overlapping start requests run side by side.
        scope.launch {
            try {
                val mgr = AppWidgetManager.getInstance(applicationContext)

                when (target) {
                    "feargreed" -> doFearGreed(mgr)
                    "fred"      -> doFred(mgr)
                    "market"    -> doMarket(mgr)
                    else        -> {
                        // 병렬로 전체 업데이트
                        val j1 = async { doFearGreed(mgr) }
                        // The three async jobs are children of the launched coroutine and run
                        // concurrently. Awaiting them in sequence only delays the finally block
                        // until all three are done.
                        val j2 = async { doFred(mgr) }
                        val j3 = async { doMarket(mgr) }
                        j1.await(); j2.await(); j3.await()
                    }
                }
            } finally {
                // The finally block runs even when a refresher throws. Passing startId means the
                // service stops only if no newer start request has arrived since this one.
                stopSelf(startId)
            }
        }
        // If the process is killed mid-refresh, the service is not recreated until start() is
        // called again.
        return START_NOT_STICKY
    }

    // ─────────────────────────────────────────
    //  Fear & Greed
    // ─────────────────────────────────────────
    internal fun doFearGreed(mgr: AppWidgetManager) {
        val ids = mgr.getAppWidgetIds(ComponentName(this, FearGreedWidget::class.java))
        // Without placed widgets, the network fetch is skipped entirely.
        if (ids.isEmpty()) return

        try {
            val data = DataFetcher.fetchFearGreed()
            val v    = RemoteViews(packageName, R.layout.widget_fear_greed)

            if (data != null) {
                // The rating text takes the colour band of the numeric score. For example, a score
                // of 60 uses the ≥55 band.
                val c = fngColor(data.value)
                v.setTextViewText(R.id.fg_rating, formatRating(data.rating))
                v.setTextColor(R.id.fg_rating, c)
                // The timestamp comes from the device clock at refresh time, not from the fetched
                // data.
                v.setTextViewText(
                    R.id.fg_time,
                    "Last updated:\n${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())}"
                )
                // 게이지 Bitmap
                try {
                    // A fresh FearGreedWidget is created only to draw the bitmap. If drawing
                    // fails, this view keeps the layout's default image while the text still
                    // updates.
                    v.setImageViewBitmap(R.id.fg_gauge, FearGreedWidget().drawArcPublic(data.value))
                } catch (e: Exception) {}
                // 추이 Bitmap
                try {
                    v.setImageViewBitmap(R.id.fg_chart, FearGreedWidget().drawChartPublic(data.history))
                } catch (e: Exception) {}
            } else {
                // On a failed fetch the rating shows the retry text in gray and the time is
                // cleared. The gauge and chart are left unset.
                v.setTextViewText(R.id.fg_rating, "탭하여 재시도")
                v.setTextColor(R.id.fg_rating, Color.GRAY)
                v.setTextViewText(R.id.fg_time, "")
            }
            setFgClick(v)
            // The same RemoteViews instance is applied to every placed widget of this provider.
            ids.forEach { mgr.updateAppWidget(it, v) }
        } catch (e: Exception) {}
    }

    // ─────────────────────────────────────────
    //  FRED
    // ─────────────────────────────────────────
    internal fun doFred(mgr: AppWidgetManager) {
        val ids = mgr.getAppWidgetIds(ComponentName(this, FredWidget::class.java))
        if (ids.isEmpty()) return

        // The sign and colour come from chg alone. For example, 0.1234 becomes "+0.12" and -0.5
        // becomes "-0.50", while exactly 0.0 becomes "-" in gray. Each setter is wrapped
        // separately, so a failure on one id only skips that text.
        fun row(v: RemoteViews, cId: Int, vId: Int, chg: Double, disp: String) {
            val chgStr = if (chg == 0.0) "-" else (if (chg > 0) "+" else "") + String.format("%.2f", chg)
            val color  = if (chg > 0) Color.parseColor("#FF453A") else if (chg < 0) Color.parseColor("#4DABFF") else Color.GRAY
            try { v.setTextViewText(cId, chgStr); v.setTextColor(cId, color) } catch (e: Exception) {}
            try { v.setTextViewText(vId, disp) } catch (e: Exception) {}
        }

        try {
            val v = RemoteViews(packageName, R.layout.widget_fred)
            v.setTextViewText(
                R.id.fred_time,
                SimpleDateFormat("yyyy/M/d HH:mm", Locale.getDefault()).format(Date())
            )

            // 병렬 수집
            val results = runBlocking(Dispatchers.IO) { fetchFredResults() }

            // These indices follow fetchFredResults' order. The list mixes two result types, so each
            // entry is cast back with as?, and a failed fetch stays null.
            val vix  = results[0] as? DataFetcher.PriceData
            val dxy  = results[1] as? DataFetcher.PriceData
            val y2   = results[2] as? DataFetcher.PriceData
            val y10  = results[3] as? DataFetcher.PriceData
            val hyD  = results[4] as? DataFetcher.FredData
            val strD = results[5] as? DataFetcher.FredData
            val m2D  = results[6] as? DataFetcher.FredData
            val fedD = results[7] as? DataFetcher.FredData
            val tgaD = results[8] as? DataFetcher.FredData
            val rrpD = results[9] as? DataFetcher.FredData
            val repD = results[10] as? DataFetcher.FredData
            val srD  = results[11] as? DataFetcher.FredData
            val mmfD = results[12] as? DataFetcher.FredData

            // 수익률 보정
            val fixed2y  = DataFetcher.fixYield(y2?.price  ?: 0.0)
            // A missing yield passes 0.0 here, but its row then shows "-", so the corrected value
            // goes unused.
            val fixed10y = DataFetcher.fixYield(y10?.price ?: 0.0)
            val netLiqDisp = if (fedD != null && tgaD != null && rrpD != null)
                // Net liquidity needs all three series. For example, a Fed value of 7,000,000, a
                // TGA of 800 and an RRP of 500 give 7 − 0.8 − 0.5, shown as "5.70".
                String.format("%,.2f", fedD.value / 1e6 - tgaD.value / 1e3 - rrpD.value / 1e3) else "-"
            val netLiqChg  = if (fedD != null && tgaD != null && rrpD != null)
                // A missing series yields 0.0, which row() renders as "-". DataFetcher already
                // scales the Fed and TGA changes like the value above, while the RRP change comes
                // raw and takes the value's 1e3 here.
                fedD.change - tgaD.change - rrpD.change / 1e3 else 0.0

            // Value columns for the series from the list's FredData entries use DataFetcher's
            // displayValue. VIX, DXY and the yields are formatted here from price.
            row(v, R.id.fred_hy_chg,     R.id.fred_hy_val,     hyD?.change  ?: 0.0, hyD?.displayValue ?: "-")
            row(v, R.id.fred_vix_chg,    R.id.fred_vix_val,    vix?.change  ?: 0.0, if (vix != null) String.format("%.2f", vix.price) else "-")
            row(v, R.id.fred_dxy_chg,    R.id.fred_dxy_val,    dxy?.change  ?: 0.0, if (dxy != null) String.format("%.2f", dxy.price) else "-")
            // The yield change is corrected with fixYieldChange, which takes both the raw change
            // and the raw price. The shown value uses the fixYield results computed above.
            row(v, R.id.fred_2y_chg,     R.id.fred_2y_val,     DataFetcher.fixYieldChange(y2?.change ?: 0.0, y2?.price ?: 0.0),  if (y2 != null) String.format("%.2f%%", fixed2y) else "-")
            row(v, R.id.fred_10y_chg,    R.id.fred_10y_val,    DataFetcher.fixYieldChange(y10?.change ?: 0.0, y10?.price ?: 0.0), if (y10 != null) String.format("%.2f%%", fixed10y) else "-")
            row(v, R.id.fred_stress_chg, R.id.fred_stress_val, strD?.change ?: 0.0, strD?.displayValue ?: "-")
            row(v, R.id.fred_m2_chg,     R.id.fred_m2_val,     m2D?.change  ?: 0.0, m2D?.displayValue ?: "-")
            // The Fed row scales value by 1e6 here, matching the net-liquidity sum, instead of
            // using displayValue.
            row(v, R.id.fred_fed_chg,    R.id.fred_fed_val,    fedD?.change ?: 0.0, if (fedD != null) String.format("%,.2f", fedD.value / 1e6) else "-")
            row(v, R.id.fred_tga_chg,    R.id.fred_tga_val,    tgaD?.change ?: 0.0, tgaD?.displayValue ?: "-")
            row(v, R.id.fred_rrp_chg,    R.id.fred_rrp_val,    rrpD?.change ?: 0.0, rrpD?.displayValue ?: "-")
            row(v, R.id.fred_repo_chg,   R.id.fred_repo_val,   repD?.change ?: 0.0, repD?.displayValue ?: "-")
            row(v, R.id.fred_sofr_chg,   R.id.fred_sofr_val,   srD?.change  ?: 0.0, srD?.displayValue  ?: "-")
            row(v, R.id.fred_mmf_chg,    R.id.fred_mmf_val,    mmfD?.change ?: 0.0, mmfD?.displayValue ?: "-")
            row(v, R.id.fred_netliq_chg, R.id.fred_netliq_val, netLiqChg, netLiqDisp)
            setFredClick(v)

            // The outer catch drops the whole update on any failure before this line, so placed
            // widgets keep their previous content.
            ids.forEach { mgr.updateAppWidget(it, v) }
        } catch (e: Exception) {}
    }

    // ─────────────────────────────────────────
    //  마켓
    // ─────────────────────────────────────────
    internal fun doMarket(mgr: AppWidgetManager) {
        val ids = mgr.getAppWidgetIds(ComponentName(this, MarketWidget::class.java))
        if (ids.isEmpty()) return

        try {
            // Position i in items maps to row i in rowIds, and both lists hold ten entries. A new
            // item also needs a new id triple and a layout row; otherwise rowIds[idx] throws and
            // the outer catch abandons the entire update.
            val items = listOf(
                "달러IDX" to "DX=F",
                "비트코인" to "BTC-USD",
                "원/달러" to "KRW=X",
                "이더리움" to "ETH-USD",
                "금 (Gold)" to "GC=F",
                "WTI유" to "CL=F",
                "은(Silver)" to "SI=F",
                "천연가스" to "NG=F",
                "구리(Copper)" to "HG=F",
                "팔라듐(Pd)" to "PA=F",
            )
            val rowIds = listOf(
                Triple(R.id.row0_name, R.id.row0_price, R.id.row0_pct),
                Triple(R.id.row1_name, R.id.row1_price, R.id.row1_pct),
                Triple(R.id.row2_name, R.id.row2_price, R.id.row2_pct),
                Triple(R.id.row3_name, R.id.row3_price, R.id.row3_pct),
                Triple(R.id.row4_name, R.id.row4_price, R.id.row4_pct),
                Triple(R.id.row5_name, R.id.row5_price, R.id.row5_pct),
                Triple(R.id.row6_name, R.id.row6_price, R.id.row6_pct),
                Triple(R.id.row7_name, R.id.row7_price, R.id.row7_pct),
                Triple(R.id.row8_name, R.id.row8_price, R.id.row8_pct),
                Triple(R.id.row9_name, R.id.row9_price, R.id.row9_pct),
            )

            val v = RemoteViews(packageName, R.layout.widget_market)
            v.setTextViewText(
                R.id.market_time,
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
            )

            // A failed symbol gives null, which only blanks its own row.
            val results = runBlocking(Dispatchers.IO) { fetchMarketResults(items) }
            // results must match items in size and order, because rows are paired with results by
            // index.
            items.forEachIndexed { idx, (name, sym) ->
                val data = results[idx]
                val (nameId, priceId, pctId) = rowIds[idx]
                try { v.setTextViewText(nameId, name) } catch (e: Exception) {}
                if (data != null) {
                    // formatPrice receives the symbol as well as the price, so formatting can
                    // differ per instrument.
                    try { v.setTextViewText(priceId, DataFetcher.formatPrice(data.price, sym)) } catch (e: Exception) {}
                    try {
                        val pct = data.changePercent
                        // Unlike row(), zero counts as positive here. For example, 0.0 gives
                        // "+0.00%", 1.234 gives "+1.23%" and -0.5 gives "-0.50%", and the colour
                        // follows the same ≥0 test.
                        val pctStr = "${if (pct >= 0) "+" else ""}%.2f%%".format(pct)
                        v.setTextViewText(pctId, pctStr)
                        v.setTextColor(pctId, if (pct >= 0) Color.parseColor("#FF453A") else Color.parseColor("#4DABFF"))
                    } catch (e: Exception) {}
                } else {
                    // The name stays visible. Only the price becomes "--" and the percentage is
                    // blanked.
                    try { v.setTextViewText(priceId, "--"); v.setTextViewText(pctId, "") } catch (e: Exception) {}
                }
            }
            setMarketClick(v)
            ids.forEach { mgr.updateAppWidget(it, v) }
        } catch (e: Exception) {}
    }

    // ─────────────────────────────────────────
    //  공통 유틸
    // ─────────────────────────────────────────
    private fun setFgClick(v: RemoteViews) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from a widget,
            // outside any existing task.
            val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://money.cnn.com/data/fear-and-greed/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The request codes 2, 1 and 0 differ across the three click helpers, so their
            // PendingIntents never overwrite one another. FLAG_IMMUTABLE is required on Android 12
            // and later.
            v.setOnClickPendingIntent(R.id.fg_root, PendingIntent.getActivity(this, 2, i, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        } catch (e: Exception) {}
    }

    private fun setFredClick(v: RemoteViews) {
        try {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://fred.stlouisfed.org/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            v.setOnClickPendingIntent(R.id.fred_root, PendingIntent.getActivity(this, 1, i, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        } catch (e: Exception) {}
    }

    private fun setMarketClick(v: RemoteViews) {
        try {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://finance.yahoo.com/markets/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            v.setOnClickPendingIntent(R.id.market_root, PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        } catch (e: Exception) {}
    }

    /**
     * The bands are ≥75, 55–74, 45–54, 25–44 and below 25. Each threshold is checked from the top,
     * so a score of 75 lands in the first band.
     */
    private fun fngColor(v: Int) = when {
        v >= 75 -> Color.parseColor("#8FD6C4")
        v >= 55 -> Color.parseColor("#B9EDE9")
        v >= 45 -> Color.parseColor("#E6E6E6")
        v >= 25 -> Color.parseColor("#FFDCD0")
        else    -> Color.parseColor("#FFC0B7")
    }

    /**
     * The five known ratings match case-insensitively. Anything else is title-cased word by word,
     * so "very greedy" becomes "Very Greedy"; only single spaces count as word breaks.
     */
    private fun formatRating(r: String) = when (r.lowercase()) {
        "extreme fear"  -> "Extreme Fear"
        "fear"          -> "Fear"
        "neutral"       -> "Neutral"
        "greed"         -> "Greed"
        "extreme greed" -> "Extreme Greed"
        else            -> r.split(" ").joinToString(" ") { w -> w.replaceFirstChar { it.uppercase() } }
    }
}
