/*
 * Drives a home-screen widget that shows a fear-and-greed reading as a colored rating label, a
 * semicircular dot gauge with a needle, and a line chart of recent history. A refresh broadcast or
 * a system update reaches onUpdate. onUpdate first paints a loading state on every instance, then
 * fetches on an IO coroutine and replaces each instance with buildViews output, or with the error
 * state if the fetch throws. Every state makes a tap on the root open a web page, and fngColor
 * gives the label, gauge dots and chart dots one shared color banding.
 */
package com.green.geconomic.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.net.Uri
import android.widget.RemoteViews

import com.green.geconomic.R
import com.green.geconomic.data.DataFetcher
import com.green.geconomic.data.WidgetUpdateService

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FearGreedWidget : AppWidgetProvider() {

    companion object {
        /**
         * Custom broadcast action that onReceive turns into a full update of every placed
         * instance.
         */
        const val ACTION_REFRESH = "com.green.geconomic.FEARGREED_REFRESH"
    }

    override fun onEnabled(ctx: Context) {
        super.onEnabled(ctx)
        // Runs when the first instance is placed, so the alarm and the update service start once
        // per provider rather than per instance.
        AlarmReceiver.scheduleNext(ctx)
        WidgetUpdateService.start(ctx, "feargreed")
    }

    /**
     * Runs when the last instance is removed. Only the alarm is cancelled here, and only when no
     * other widget still shares it.
     */
    override fun onDisabled(ctx: Context) {
        super.onDisabled(ctx)
        AlarmReceiver.cancel(ctx)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The refresh action is handled before super.onReceive, which still dispatches the
        // standard widget broadcasts to onUpdate, onEnabled and the others.
        if (intent.action == ACTION_REFRESH) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(ComponentName(context, FearGreedWidget::class.java))
            if (ids.isNotEmpty()) onUpdate(context, mgr, ids)
        }
        super.onReceive(context, intent)
    }

    override fun onUpdate(ctx: Context, mgr: AppWidgetManager, ids: IntArray) {
        // The application context is used because the work outlives this receiver call.
        val appCtx = ctx.applicationContext
        // 즉시 로딩 상태 표시
        ids.forEach { showLoading(appCtx, mgr, it) }
        // goAsync keeps the broadcast alive while the coroutine runs, and finish in the finally
        // block must run on every path or the receiver stays pending until the system times it
        // out.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val data = DataFetcher.fetchFearGreed()
                // A null result does not count as an error here; buildViews turns it into the
                // retry prompt with an empty time line.
                ids.forEach { mgr.updateAppWidget(it, buildViews(appCtx, data)) }
            } catch (e: Exception) {
                ids.forEach { showError(appCtx, mgr, it) }
            } finally {
                pending.finish()
            }
        }
    }

    private fun setRefreshIntent(ctx: Context, v: RemoteViews) {
        val cnnIntent = Intent(Intent.ACTION_VIEW,
            Uri.parse("https://money.cnn.com/data/fear-and-greed/")
        ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        // Request code 2 keeps this PendingIntent separate from ones built with other request
        // codes, and FLAG_UPDATE_CURRENT replaces any earlier intent data under the same code.
        val pi = PendingIntent.getActivity(
            ctx, 2, cnnIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        v.setOnClickPendingIntent(R.id.fg_root, pi)
    }

    private fun showLoading(ctx: Context, mgr: AppWidgetManager, id: Int) {
        // Exceptions are swallowed so that one failing instance does not stop forEach from
        // reaching the rest.
        try {
            val v = RemoteViews(ctx.packageName, R.layout.widget_fear_greed)
            v.setTextViewText(R.id.fg_rating, "로딩 중...")
            v.setTextColor(R.id.fg_rating, Color.GRAY)
            v.setTextViewText(R.id.fg_time, "")
            setRefreshIntent(ctx, v)
            mgr.updateAppWidget(id, v)
        } catch (e: Exception) { /* ignore */ }
    }

    private fun showError(ctx: Context, mgr: AppWidgetManager, id: Int) {
        try {
            val v = RemoteViews(ctx.packageName, R.layout.widget_fear_greed)
            v.setTextViewText(R.id.fg_rating, "탭하여 재시도")
            v.setTextColor(R.id.fg_rating, Color.GRAY)
            v.setTextViewText(R.id.fg_time, "네트워크 확인")
            setRefreshIntent(ctx, v)
            mgr.updateAppWidget(id, v)
        } catch (e: Exception) { /* ignore */ }
    }

    private fun buildViews(ctx: Context, data: DataFetcher.FearGreedData?): RemoteViews {
        val v = RemoteViews(ctx.packageName, R.layout.widget_fear_greed)
        if (data == null) {
            v.setTextViewText(R.id.fg_rating, "탭하여 재시도")
            v.setTextColor(R.id.fg_rating, Color.GRAY)
            v.setTextViewText(R.id.fg_time, "")
            setRefreshIntent(ctx, v)
            return v
        }

        val color = fngColor(data.value)
        v.setTextViewText(R.id.fg_rating, formatRating(data.rating))
        v.setTextColor(R.id.fg_rating, color)
        // The stamp is the moment the views were built, in the device locale, not a time taken
        // from the data.
        val now = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
        v.setTextViewText(R.id.fg_time, "Last updated:\n$now")

        // If drawing fails, the gauge keeps whatever the layout or an earlier update put there,
        // while the text still changes.
        try { v.setImageViewBitmap(R.id.fg_gauge, drawArcMedium(data.value)) }
        catch (_: Exception) {}

        // The chart needs two points because drawChart divides by history.size - 1 to space them.
        if (data.history.size >= 2) {
            try { v.setImageViewBitmap(R.id.fg_chart, drawChart(data.history)) }
            catch (_: Exception) {}
        }

        setRefreshIntent(ctx, v)
        return v
    }

    // ── 중형 반원 게이지: 균일 간격 점 + 바늘 ───────────────────────────────────
    // 외부에서 쓰도록 공개한 래퍼
    fun drawArcPublic(value: Int) = drawArcMedium(value)

    private fun drawArcMedium(value: Int): Bitmap {
        val W = 280; val H = 160
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // The center sits 16px above the bottom, and radius 110 fits inside half the width (140),
        // so the arc top lands at y = 34.
        val cx = W / 2f; val cy = H - 16f; val r = 110f

        // 1) 그라디언트 점 호 (180° 좌→우)
        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val N = 100
        for (i in 0 until N) {
            // t runs from 0 to 1 inclusive, so the angle sweeps PI to 2PI; canvas y grows
            // downward, which puts the arc above the center. For example, t = 0 gives (30, 144), t
            // = 0.5 gives (140, 34), and t = 1 gives (250, 144).
            val t = i.toFloat() / (N - 1)
            val ang = PI + t * PI
            val px = cx + r * cos(ang).toFloat()
            val py = cy + r * sin(ang).toFloat()
            // 점 크기는 전체 동일 (균일)
            dotPaint.color = fngColor((10 + 90 * t).toInt())
            c.drawCircle(px, py, 6f, dotPaint)
        }

        // 2) 바늘: 뿌리 두껍(14px) → 끝 얇음(0px), 색상 흰색
        val needleAngle = PI + (value.toDouble() / 100) * PI
        val nLen = r - 6f
        val nSteps = 30
        val nPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        for (i in 0 until nSteps) {
            val t = i.toFloat() / (nSteps - 1)
            val px = cx + nLen * t * cos(needleAngle).toFloat()
            val py = cy + nLen * t * sin(needleAngle).toFloat()
            // Thirty circles taper from 14px at the root; the last step has width 0 and is skipped
            // by the 0.5 threshold.
            val w = (1f - t) * 14f
            if (w > 0.5f) c.drawCircle(px, py, w / 2f, nPaint)
        }

        // 3) 중심 원
        c.drawCircle(cx, cy, 7f, nPaint)

        // 4) 바늘 끝 수치
        val lx = cx + (r + 18f) * cos(needleAngle).toFloat()
        // The label sits 18px beyond the arc along the needle, and the +10 baseline shift roughly
        // centers the 32px text vertically.
        val ly = cy + (r + 18f) * sin(needleAngle).toFloat()
        val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color     = Color.WHITE; textSize = 32f
            textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD
        }
        c.drawText("$value", lx, ly + 10f, tp)

        return bmp
    }

    // 외부에서 쓰도록 공개한 래퍼
    fun drawChartPublic(history: List<Pair<Long, Int>>) = drawChart(history)

    private fun drawChart(history: List<Pair<Long, Int>>): Bitmap {
        val cW = 420; val cH = 150
        val bmp = Bitmap.createBitmap(cW, cH, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)

        val pL = 30f; val pT = 4f; val pB = 8f; val pR = 4f
        // The plot area is 386 by 138 pixels after padding.
        val cW2 = cW - pL - pR; val cH2 = cH - pT - pB
        val minV = 0f; val maxV = 100f; val range = maxV - minV

        val gridPaint = Paint().apply { color = Color.argb(60,255,255,255); strokeWidth=0.6f }
        val lblPaint  = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color=Color.argb(180,255,255,255); textSize=16f }

        listOf(0, 25, 50, 75, 100).forEach { v ->
            val y = pT + cH2 - (v - minV)/range*cH2
            c.drawLine(pL, y, pL+cW2, y, gridPaint)
            c.drawText("$v", 0f, y+5f, lblPaint)
        }

        val linePath = Path()
        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        history.forEachIndexed { i, (_, v) ->
            val x = pL + i.toFloat()/(history.size-1)*cW2
            val y = pT + cH2 - (v - minV)/range*cH2
            if (i==0) linePath.moveTo(x,y) else linePath.lineTo(x,y)
            dotPaint.color = fngColor(v)
            c.drawCircle(x, y, 2.5f, dotPaint)
        }
        // The path is stroked after the dots, so the line sits on top of them.
        c.drawPath(linePath, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color=Color.argb(200,255,255,255); strokeWidth=1.8f; style=Paint.Style.STROKE })

        return bmp
    }

    /**
     * Bands are checked from the top down, so 60 falls in the second band and 44 in the fourth.
     */
    private fun fngColor(v: Int): Int = when {
        v >= 75 -> Color.parseColor("#8FD6C4")
        v >= 55 -> Color.parseColor("#B9EDE9")
        v >= 45 -> Color.parseColor("#E6E6E6")
        v >= 25 -> Color.parseColor("#FFDCD0")
        else    -> Color.parseColor("#FFC0B7")
    }

    /**
     * Known labels are matched case-insensitively. Any other text has the first letter of each
     * space-separated word uppercased and the rest left as is, so "very bullish" becomes "Very
     * Bullish".
     */
    private fun formatRating(r: String) = when (r.lowercase()) {
        "extreme fear"  -> "Extreme Fear"
        "fear"          -> "Fear"
        "neutral"       -> "Neutral"
        "greed"         -> "Greed"
        "extreme greed" -> "Extreme Greed"
        else -> r.split(" ").joinToString(" ") {
            it.replaceFirstChar { c -> c.uppercase() }
        }
    }
}
