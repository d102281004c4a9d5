/*
 * Runs a home-screen widget that shows market and liquidity figures, each with a day-over-day
 * change. Enabling the first instance schedules the alarm and starts the update service; disabling
 * the last cancels the alarm. Each update or refresh broadcast goes through onUpdate, which shows
 * a loading state at once. It then builds the finished views on a background coroutine, fetching
 * all thirteen sources in parallel and binding each row through bindRow. The finished views are
 * pushed to every widget id.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class FredWidget : AppWidgetProvider() {

    companion object {
        /**
         * Custom broadcast action that onReceive turns into a full update of every instance of
         * this widget.
         */
        const val ACTION_REFRESH = "com.green.geconomic.FRED_REFRESH"
    }

    override fun onEnabled(ctx: Context) {
        super.onEnabled(ctx)
        AlarmReceiver.scheduleNext(ctx)
        WidgetUpdateService.start(ctx, "fred")
    }

    override fun onDisabled(ctx: Context) {
        super.onDisabled(ctx)
        AlarmReceiver.cancel(ctx)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_REFRESH) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(ComponentName(context, FredWidget::class.java))
            // The platform's own dispatch in super.onReceive does not recognise this action, so
            // the update has to be triggered here; an empty id list skips the work.
            if (ids.isNotEmpty()) onUpdate(context, mgr, ids)
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
        val appCtx = ctx.applicationContext
        for (id in ids) {
            // Each id gets its own try, so a failure on one instance still lets the placeholder
            // reach the rest.
            try {
                val v = RemoteViews(appCtx.packageName, R.layout.widget_fred)
                v.setTextViewText(R.id.fred_time, "로딩 중...")
                setRefreshIntent(appCtx, v)
                mgr.updateAppWidget(id, v)
            } catch (_: Exception) { }
        }
        // goAsync keeps the broadcast alive past onUpdate's return; the finally block must call
        // finish even when building or pushing the views throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val views = buildViews(appCtx)
                // One RemoteViews instance is shared by all ids, since every instance shows the
                // same data.
                for (id in ids) mgr.updateAppWidget(id, views)
            } catch (_: Exception) { }
            finally { pending.finish() }
        }
    }

    private fun buildViews(ctx: Context): RemoteViews {
        val v = RemoteViews(ctx.packageName, R.layout.widget_fred)
        // 데이터 날짜/시간 = 실제 업데이트한 시점
        v.setTextViewText(R.id.fred_time, java.text.SimpleDateFormat("yyyy/M/d HH:mm", java.util.Locale.getDefault()).format(java.util.Date()))

        // ① 한 번에 전부 병렬 동시 수집
        val data = runBlocking(Dispatchers.IO) {
            // Each fetch is wrapped in runSafely, so a failing source yields null instead of an
            // exception that would cancel its sibling fetches and the whole runBlocking scope.
            val dVix = async { runSafely { DataFetcher.fetchYahoo("^VIX") } }
            val dDxy = async { runSafely { DataFetcher.fetchYahoo("DX=F") } }
            val dUs2y = async { runSafely { DataFetcher.fetchYahoo("^IRX") } }
            val dUs10y = async { runSafely { DataFetcher.fetchYahoo("^TNX") } }
            val dHy = async { runSafely { DataFetcher.fetchHySpread() } }
            val dStress = async { runSafely { DataFetcher.fetchStress() } }
            val dM2 = async { runSafely { DataFetcher.fetchM2() } }
            val dFed = async { runSafely { DataFetcher.fetchFedBalance() } }
            val dTga = async { runSafely { DataFetcher.fetchTGA() } }
            val dRrp = async { runSafely { DataFetcher.fetchONRRP() } }
            val dRepo = async { runSafely { DataFetcher.fetchRepo() } }
            val dSofr = async { runSafely { DataFetcher.fetchSOFR() } }
            val dMmf = async { runSafely { DataFetcher.fetchMMF() } }
            // The list order fixes the indices read below, so adding or moving a source means
            // changing both places together.
            listOf(dVix.await(), dDxy.await(), dUs2y.await(), dUs10y.await(),
                   dHy.await(), dStress.await(), dM2.await(), dFed.await(),
                   dTga.await(), dRrp.await(), dRepo.await(), dSofr.await(), dMmf.await())
        }

        // A safe cast turns a failed fetch, or a result of another type, into null, which later
        // shows as "-".
        val vix = data[0] as? DataFetcher.PriceData
        val dxy = data[1] as? DataFetcher.PriceData
        val us2y = data[2] as? DataFetcher.PriceData
        val us10y = data[3] as? DataFetcher.PriceData
        val hy = data[4] as? DataFetcher.FredData
        val stress = data[5] as? DataFetcher.FredData
        val m2 = data[6] as? DataFetcher.FredData
        val fed = data[7] as? DataFetcher.FredData
        val tga = data[8] as? DataFetcher.FredData
        val rrp = data[9] as? DataFetcher.FredData
        val repo = data[10] as? DataFetcher.FredData
        val sofr = data[11] as? DataFetcher.FredData
        val mmf = data[12] as? DataFetcher.FredData

        // ② 금리값 수정
        val r2y = DataFetcher.fixYield(us2y?.price ?: 0.0)
        // A missing quote is passed to fixYield as 0.0, but the row still shows "-" because the
        // display checks us10y for null.
        val r10y = DataFetcher.fixYield(us10y?.price ?: 0.0)

        // ③ 순유동성 = 연준B/S − TGA − RRP
        val netVal = if (fed != null && tga != null && rrp != null)
            // Any missing input makes the whole net figure null. For example, fed.value
            // 7,000,000.0, tga 800.0 and rrp 500.0 give 7.0 − 0.8 − 0.5 = 5.7, shown as "5.70".
            fed.value / 1_000_000 - tga.value / 1_000 - rrp.value / 1_000 else null
        val netDisp = netVal?.let { "%,.2f".format(it) } ?: "-"
        // 순유동성 전일대비 = 연준B/S − TGA − RRP 변화분
        // DataFetcher already scales the Fed and TGA changes like netVal, while the RRP change comes raw.
        val netChg = if (fed != null && tga != null && rrp != null) fed.change - tga.change - rrp.change / 1_000 else 0.0

        // 각 행: 전일대비 + 값
        bindRow(v, R.id.fred_hy_chg, R.id.fred_hy_val, hy?.change ?: 0.0, hy?.displayValue ?: "-")
        bindRow(v, R.id.fred_vix_chg, R.id.fred_vix_val, vix?.change ?: 0.0, if (vix != null) "%.2f".format(vix.price) else "-")
        bindRow(v, R.id.fred_dxy_chg, R.id.fred_dxy_val, dxy?.change ?: 0.0, if (dxy != null) "%.2f".format(dxy.price) else "-")
        bindRow(v, R.id.fred_2y_chg, R.id.fred_2y_val, DataFetcher.fixYieldChange(us2y?.change ?: 0.0, us2y?.price ?: 0.0), if (us2y != null) "%.2f%%".format(r2y) else "-")
        bindRow(v, R.id.fred_10y_chg, R.id.fred_10y_val, DataFetcher.fixYieldChange(us10y?.change ?: 0.0, us10y?.price ?: 0.0), if (us10y != null) "%.2f%%".format(r10y) else "-")
        bindRow(v, R.id.fred_stress_chg, R.id.fred_stress_val, stress?.change ?: 0.0, stress?.displayValue ?: "-")
        bindRow(v, R.id.fred_m2_chg, R.id.fred_m2_val, m2?.change ?: 0.0, m2?.displayValue ?: "-")
        // This row uses the same divide-by-1,000,000 scaling as netVal rather than displayValue,
        // so it lines up with the net-liquidity row.
        bindRow(v, R.id.fred_fed_chg, R.id.fred_fed_val, fed?.change ?: 0.0, fed?.let { "%,.2f".format(it.value / 1_000_000) } ?: "-")
        bindRow(v, R.id.fred_tga_chg, R.id.fred_tga_val, tga?.change ?: 0.0, tga?.displayValue ?: "-")
        bindRow(v, R.id.fred_rrp_chg, R.id.fred_rrp_val, rrp?.change ?: 0.0, rrp?.displayValue ?: "-")
        bindRow(v, R.id.fred_repo_chg, R.id.fred_repo_val, repo?.change ?: 0.0, repo?.displayValue ?: "-")
        bindRow(v, R.id.fred_sofr_chg, R.id.fred_sofr_val, sofr?.change ?: 0.0, sofr?.displayValue ?: "-")
        bindRow(v, R.id.fred_mmf_chg, R.id.fred_mmf_val, mmf?.change ?: 0.0, mmf?.displayValue ?: "-")
        bindRow(v, R.id.fred_netliq_chg, R.id.fred_netliq_val, netChg, netDisp)

        setRefreshIntent(ctx, v)
        return v
    }

    /**
     * Catches only Exception and returns null, letting callers use ?: fallbacks.
     */
    private inline fun <T> runSafely(block: () -> T): T? = try { block() } catch (_: Exception) { null }

    // 전일대비를 부호+소수 2자리로, 값은 그대로 표시
    private fun bindRow(v: RemoteViews, cId: Int, vId: Int, chg: Double, disp: String) {
        // A change of exactly 0.0 shows "-". A change of 1.234 becomes "+1.23", and −0.5 becomes
        // "-0.50", because the format itself supplies the minus sign.
        val chgStr = if (chg == 0.0) "-" else (if (chg > 0) "+" else "") + "%.2f".format(chg)
        val c = when { chg > 0.0 -> Color.parseColor("#FF453A"); chg < 0.0 -> Color.parseColor("#4DABFF"); else -> Color.GRAY }
        // The text and value setters sit in separate try blocks, so a bad view id in one does not
        // block the other.
        try { v.setTextViewText(cId, chgStr); v.setTextColor(cId, c) } catch (_: Exception) { }
        try { v.setTextViewText(vId, disp) } catch (_: Exception) { }
    }

    private fun setRefreshIntent(ctx: Context, v: RemoteViews) {
        // 새로고침 = FRED 사이트 바로가기
        val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://fred.stlouisfed.org/"))
        // NEW_TASK is needed because the activity starts from outside any activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A fixed request code with FLAG_UPDATE_CURRENT reuses a single PendingIntent across
        // updates. IMMUTABLE satisfies the mutability flag that recent Android versions require.
        val pi = PendingIntent.getActivity(ctx, 1, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The click target is the root view, so tapping anywhere on the widget opens the site.
        v.setOnClickPendingIntent(R.id.fred_root, pi)
    }
}
