/*
 * Shows a home-screen widget listing ten market quotes, each with a price and a percent change.
 * onUpdate first shows a loading text on every widget. It then holds the broadcast open with
 * goAsync and fetches each symbol in turn on the IO dispatcher. The results go into one
 * RemoteViews, which is applied to all widget ids. Updates come from system update broadcasts,
 * from the custom ACTION_REFRESH action, or from refreshAll, which sends the standard update
 * broadcast back to this provider.
 */
package com.green.geconomic.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.RemoteViews
import com.green.geconomic.R
import com.green.geconomic.data.DataFetcher
import com.green.geconomic.data.WidgetUpdateService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 주요 지표 위젯 (Yahoo Finance 시세)
 * - 날짜 표시 포맷: yyyy-MM-dd HH:mm
 * - 표시 항목 순서: 달러인덱스, 비트코인, 원/달러, 이더리움, 금(Gold), WTI유, 은(Silver), 천연가스, 구리(Copper), 팔라듐(Pd)
 */
class MarketWidget : AppWidgetProvider() {

    companion object {
        const val ACTION_REFRESH = "com.green.geconomic.MARKET_REFRESH"
        /**
         * Sends an explicit ACTION_APPWIDGET_UPDATE carrying every placed widget id, so the base
         * onReceive routes it to onUpdate; with no widgets placed, nothing is sent.
         */
        fun refreshAll(context: Context) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(ComponentName(context, MarketWidget::class.java))
            if (ids.isNotEmpty()) {
                context.sendBroadcast(Intent(context, MarketWidget::class.java).apply {
                    action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                })
            }
        }
    }

    /**
     * Label and symbol pairs where index i fills row i of ROW_IDS, so both lists must keep the
     * same length and order (ten each); a missing row makes ROW_IDS[i] throw, which the outer
     * catch swallows, and then no widget is updated.
     */
    private val ITEMS = listOf(
        "달러인덱스" to "DX=F",
        "비트코인"    to "BTC-USD",
        "원/달러"    to "KRW=X",
        "이더리움"    to "ETH-USD",
        "금 (Gold)"  to "GC=F",
        "WTI유"      to "CL=F",
        "은 (Silver)" to "SI=F",
        "천연가스"    to "NG=F",
        "구리(Copper)" to "HG=F",
        "팔라듐(Pd)"  to "PA=F"
    )

    /**
     * Each triple holds the name, price and percent view ids of one layout row.
     */
    private val ROW_IDS = listOf(
        Triple(R.id.row0_name, R.id.row0_price, R.id.row0_pct),
        Triple(R.id.row1_name, R.id.row1_price, R.id.row1_pct),
        Triple(R.id.row2_name, R.id.row2_price, R.id.row2_pct),
        Triple(R.id.row3_name, R.id.row3_price, R.id.row3_pct),
        Triple(R.id.row4_name, R.id.row4_price, R.id.row4_pct),
        Triple(R.id.row5_name, R.id.row5_price, R.id.row5_pct),
        Triple(R.id.row6_name, R.id.row6_price, R.id.row6_pct),
        Triple(R.id.row7_name, R.id.row7_price, R.id.row7_pct),
        Triple(R.id.row8_name, R.id.row8_price, R.id.row8_pct),
        Triple(R.id.row9_name, R.id.row9_price, R.id.row9_pct)
    )

    override fun onEnabled(ctx: Context) {
        super.onEnabled(ctx)
        // Runs when the first instance is placed: it schedules the recurring alarm and starts the
        // update service with the "market" tag.
        AlarmReceiver.scheduleNext(ctx)
        WidgetUpdateService.start(ctx, "market")
    }

    override fun onDisabled(ctx: Context) {
        super.onDisabled(ctx)
        // Runs when the last instance is removed, stopping the alarm.
        AlarmReceiver.cancel(ctx)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The custom refresh action is turned into a full update of every placed widget; super
        // still runs afterwards so standard widget actions are dispatched as usual.
        if (intent.action == ACTION_REFRESH) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(ComponentName(context, MarketWidget::class.java))
            if (ids.isNotEmpty()) onUpdate(context, mgr, ids)
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
        val appCtx = ctx.applicationContext
        for (id in ids) {
            // The per-id try lets the placeholder reach the remaining widgets even if one update
            // fails.
            try {
                val v = RemoteViews(appCtx.packageName, R.layout.widget_market)
                v.setTextViewText(R.id.market_time, "로딩 중...")
                setRefreshIntent(appCtx, v)
                mgr.updateAppWidget(id, v)
            } catch (e: Exception) { }
        }

        // Keeps the broadcast alive while the coroutine runs; finish in the finally block must run
        // on every path.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val v = RemoteViews(appCtx.packageName, R.layout.widget_market)
                v.setTextViewText(R.id.market_time, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date()))

                ITEMS.forEachIndexed { i, pair ->
                    val (name, sym) = pair
                    // A failed fetch becomes null, so that row shows "--" and an empty percent.
                    val data = try { DataFetcher.fetchYahoo(sym) } catch (e: Exception) { null }
                    val row = ROW_IDS[i]
                    try { v.setTextViewText(row.first, name) } catch (e: Exception) {}
                    if (data != null) {
                        try { v.setTextViewText(row.second, DataFetcher.formatPrice(data.price, sym)) } catch (e: Exception) {}
                        val pct = data.changePercent
                        try {
                            // For example, 1.234 gives "+1.23%" and -0.5 gives "-0.50%"; zero
                            // counts as a rise, giving "+0.00%" in the rise color.
                            val pctTxt = "%s%.2f%%".format(if (pct >= 0) "+" else "", pct)
                            v.setTextViewText(row.third, pctTxt)
                            v.setTextColor(row.third, if (pct >= 0) Color.parseColor("#FF453A") else Color.parseColor("#4DABFF"))
                        } catch (e: Exception) {}
                    } else {
                        try {
                            v.setTextViewText(row.second, "--")
                            v.setTextViewText(row.third, "")
                        } catch (e: Exception) { }
                    }
                }
                // The new RemoteViews replaces the earlier layout, so the click handler is set
                // again here.
                setRefreshIntent(appCtx, v)
                ids.forEach {
                    mgr.updateAppWidget(it, v)
                }
            } catch (e: Exception) {
            } finally {
                pending.finish()
            }
        }
    }

    private fun setRefreshIntent(ctx: Context, v: RemoteViews) {
        val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://finance.yahoo.com/markets/")).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT gives both phases one shared PendingIntent that
        // opens the market page in a new task when the widget root is tapped.
        val pi = PendingIntent.getActivity(ctx, 0, urlIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        v.setOnClickPendingIntent(R.id.market_root, pi)
    }
}
