/*
 * Keeps widget data refreshing on a 30-minute cycle made of one-shot exact alarms. Each alarm
 * firing, device boot or package replacement starts a full widget update and then schedules the
 * next alarm. Every call builds the same PendingIntent, with the same request code, action and
 * target, so scheduling again replaces the pending alarm and cancel finds that same alarm.
 */
package com.green.geconomic.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.green.geconomic.data.WidgetUpdateService

class AlarmReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_UPDATE = "com.green.geconomic.ALARM_UPDATE"
        private const val REQUEST_CODE = 100
        private const val INTERVAL_MS = 30 * 60 * 1000L  // 30분

        /** 다음 알람 예약 (자기 자신이 반복 예약) */
        fun scheduleNext(context: Context) {
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pi = getPendingIntent(context)
            // This alarm fires only once, so the 30-minute cycle continues only because onReceive
            // schedules the next one; elapsed realtime is unaffected by wall-clock changes, and
            // the WAKEUP type wakes the device.
            alarmMgr.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + INTERVAL_MS,
                pi
            )
        }

        /** 알람 취소. The three widgets share this alarm, so it stays while any of them is placed. */
        fun cancel(context: Context) {
            // For example, with one market widget still placed, the check returns early and the
            // alarm keeps running.
            val widgets = AppWidgetManager.getInstance(context)
            if (listOf(FearGreedWidget::class.java, FredWidget::class.java, MarketWidget::class.java)
                    .any { widgets.getAppWidgetIds(ComponentName(context, it)).isNotEmpty() }) return
            val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmMgr.cancel(getPendingIntent(context))
        }

        private fun getPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, AlarmReceiver::class.java).apply {
                action = ACTION_UPDATE
            }
            // FLAG_UPDATE_CURRENT reuses the existing PendingIntent and refreshes its extras;
            // FLAG_IMMUTABLE stops whoever holds it from changing the intent.
            return PendingIntent.getBroadcast(
                context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // Alarms are cleared when the device reboots, so the boot broadcast restarts the
            // cycle.
            ACTION_UPDATE,
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                // 모든 위젯 업데이트 시작
                updateAllWidgets(context)
                // 다음 알람 예약 (30분 후)
                scheduleNext(context)
            }
        }
    }

    private fun updateAllWidgets(context: Context) {
        // WidgetUpdateService를 통해 모든 위젯 업데이트
        WidgetUpdateService.start(context, "all")
    }
}
