/*
 * Runs MainActivity under Robolectric and reads its status text, its per-widget badges, its alarm,
 * and the service and dialog that its start button launches. Widgets bound after setup are counted
 * only once the activity resumes again.
 */
package com.green.geconomic.ui

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.SystemClock
import android.widget.TextView
import com.green.geconomic.R
import com.green.geconomic.stubs.HomeScreen
import com.green.geconomic.widget.AlarmReceiver
import com.green.geconomic.widget.FearGreedWidget
import com.green.geconomic.widget.FredWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun opensAskingForAWidgetWhenNoneIsPlacedAndSchedulesTheAlarm() {
        // Taken before setup so the alarm's time can be bounded on both sides.
        val opened = SystemClock.elapsedRealtime()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The status asks the user to add a widget to the home screen, and all three badges are
        // blank.
        assertEquals("홈 화면에 위젯을 추가해 주세요", text(activity, R.id.tv_status))
        for (badge in listOf(R.id.badge_fg, R.id.badge_fred, R.id.badge_market)) assertEquals("", text(activity, badge))

        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // The next alarm must fall 30 minutes after some moment between opening and now, on the
        // elapsed-realtime clock.
        assertTrue(alarm.triggerAtTime - 30 * 60 * 1000L in opened..SystemClock.elapsedRealtime())
        // The alarm's PendingIntent carries AlarmReceiver's update action.
        assertEquals(AlarmReceiver.ACTION_UPDATE, shadowOf(alarm.operation).savedIntent.action)
    }

    @Test
    fun cardsCountThePlacedWidgetsOnResume() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val widgets = shadowOf(AppWidgetManager.getInstance(HomeScreen.app))
        widgets.bindAppWidgetId(1, ComponentName(HomeScreen.app, FearGreedWidget::class.java))
        widgets.bindAppWidgetId(2, ComponentName(HomeScreen.app, FearGreedWidget::class.java))
        widgets.bindAppWidgetId(3, ComponentName(HomeScreen.app, FredWidget::class.java))
        // Pausing and resuming makes the cards recount, now seeing the three widgets bound after
        // setup.
        screen.pause().resume()

        val activity = screen.get()
        assertEquals("위젯 3개 활성화 중", text(activity, R.id.tv_status))
        // Two fear-greed widgets show as ON×2, one Fred widget as ON, and no market widget leaves
        // its badge blank.
        assertEquals("ON×2", text(activity, R.id.badge_fg))
        assertEquals("ON", text(activity, R.id.badge_fred))
        assertEquals("", text(activity, R.id.badge_market))
    }

    @Test
    fun startButtonUpdatesAllWidgetsAndShowsTheGuide() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.btn_start).performClick()
        // The click starts the update service with target "all" and shows a guide dialog.
        assertEquals("all", shadowOf(activity).nextStartedService.getStringExtra("target"))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
