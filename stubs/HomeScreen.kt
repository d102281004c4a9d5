/*
 * Stand-in for the parts of Android around the app that Robolectric leaves to its caller: the home
 * screen that places widgets and delivers their broadcasts, and the system that runs a service the
 * app started. Start.kt and the tests use it.
 */
package com.green.geconomic.stubs

import android.app.Application
import android.app.Service
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult

object HomeScreen {

    val app: Application get() = RuntimeEnvironment.getApplication()
    private val widgets get() = AppWidgetManager.getInstance(app)
    private var nextId = 1

    /**
     * Places a widget as a launcher does: binds a new id to the provider, enables the provider with
     * its first widget, then broadcasts the update for the new id. Returns the id.
     */
    fun place(provider: Class<out AppWidgetProvider>): Int {
        val component = ComponentName(app, provider)
        val first = widgets.getAppWidgetIds(component).isEmpty()
        val id = nextId++
        shadowOf(widgets).bindAppWidgetId(id, component)
        if (first) broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(component))
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        return id
    }

    /**
     * Sends a broadcast, lets the main looper deliver it and, when its receiver went async, waits
     * until that finishes. Robolectric also hands an explicit broadcast to every receiver whose
     * filter matches its action; a data URI that no filter names keeps it to its component, as
     * Android does.
     */
    fun broadcast(intent: Intent) {
        if (intent.component != null) intent.data = Uri.parse("home:broadcast")
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        val receiver = shadowOf(app).registeredReceivers
            .firstOrNull { it.broadcastReceiver.javaClass.name == intent.component?.className } ?: return
        val shadow = shadowOf(receiver.broadcastReceiver)
        if (shadow.wentAsync()) {
            val result = Shadow.extract<ShadowBroadcastPendingResult>(shadow.originalPendingResult)
            await { result.future.isDone }
        }
    }

    /** Runs each service start that the app asked for, in order, until the service stops itself. */
    fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            val service = Robolectric.buildService(type, intent).create().startCommand(0, 1)
            await { shadowOf(service.get()).isStoppedBySelf }
            service.destroy()
        }
    }

    /** Waits up to 30 s for [done], letting the main looper run meanwhile. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The view that widget [id] shows, or null before its first update. */
    fun view(id: Int): View? = shadowOf(widgets).getViewFor(id)

    /** The texts of a view tree in layout order, one a TextView. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
