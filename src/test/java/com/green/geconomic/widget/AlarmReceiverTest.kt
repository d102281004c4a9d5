/*
 * Fires AlarmReceiver by alarm and by broadcast. It checks that the receiver starts the update
 * service with target "all" and leaves exactly one alarm due 30 minutes later, that other actions
 * do nothing, and that cancel removes the pending alarm.
 */
package com.green.geconomic.widget

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.green.geconomic.stubs.HomeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {

    /**
     * A getter, so each read takes the current shadow of the AlarmManager.
     */
    private val alarms get() = shadowOf(HomeScreen.app.getSystemService(AlarmManager::class.java))

    private fun toReceiver(action: String) = Intent(action).setComponent(ComponentName(HomeScreen.app, AlarmReceiver::class.java))

    private fun assertUpdatesAllAndSchedulesTheNext(since: Long) {
        assertEquals("all", shadowOf(HomeScreen.app).nextStartedService.getStringExtra("target"))
        // single() also checks that rescheduling replaces the alarm rather than adding a second
        // one.
        assertTrue(alarms.scheduledAlarms.single().triggerAtTime - 30 * 60 * 1000L in since..SystemClock.elapsedRealtime())
    }

    @Test
    fun theAlarmUpdatesAllWidgetsAndSchedulesTheNext() {
        AlarmReceiver.scheduleNext(HomeScreen.app)
        // Read before firing, so the rescheduled alarm must be due 30 minutes after a moment in
        // that window.
        val fired = SystemClock.elapsedRealtime()
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        // Lets the receiver's work queued on the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertUpdatesAllAndSchedulesTheNext(fired)
    }

    @Test
    fun bootAndPackageReplacedRestartTheChain() {
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            val received = SystemClock.elapsedRealtime()
            HomeScreen.broadcast(toReceiver(action))
            assertUpdatesAllAndSchedulesTheNext(received)
        }
    }

    @Test
    fun anyOtherActionDoesNothingAndCancelStopsTheChain() {
        // An unknown action starts no service and schedules no alarm.
        HomeScreen.broadcast(toReceiver("com.green.geconomic.OTHER"))
        assertNull(shadowOf(HomeScreen.app).nextStartedService)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        AlarmReceiver.scheduleNext(HomeScreen.app)
        // Cancel removes the alarm that was just scheduled.
        AlarmReceiver.cancel(HomeScreen.app)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
