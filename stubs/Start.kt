/*
 * The start command's host (see README): Robolectric plays the phone, DataSources the outside data
 * sources and HomeScreen the launcher. It opens the app from the launcher, places one of each widget,
 * comes back to the app, taps btn_start and runs the service starts that were asked for, then prints
 * what the main screen and each widget show and saves them as PNGs under target/start/.
 * -Dgeconomic.data=FILE names the data file (default stubs/data.txt).
 */
package com.green.geconomic.stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import com.green.geconomic.R
import com.green.geconomic.ui.MainActivity
import com.green.geconomic.widget.FearGreedWidget
import com.green.geconomic.widget.FredWidget
import com.green.geconomic.widget.MarketWidget
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val out = File("target/start").apply { mkdirs() }
        DataSources(File(System.getProperty("geconomic.data") ?: "stubs/data.txt")).use { sources ->
            System.setProperty("geconomic.sources", sources.baseUrl)
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val screen = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
            screen.pause().stop()
            val widgets = listOf(FearGreedWidget::class.java, FredWidget::class.java, MarketWidget::class.java)
                .associate { it.simpleName to HomeScreen.place(it) }
            screen.restart().resume()
            screen.get().findViewById<Button>(R.id.btn_start).performClick()
            HomeScreen.runStartedServices()

            val main = screen.get().window.decorView
            println("== MainActivity\n" + HomeScreen.texts(main).filter { it.isNotEmpty() }.joinToString("\n"))
            save(main, File(out, "MainActivity.png"))
            for ((name, id) in widgets) {
                val view = HomeScreen.view(id)!!
                println("== $name\n" + HomeScreen.texts(view).joinToString("\n"))
                view.measure(View.MeasureSpec.makeMeasureSpec(320 * 2, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                save(view, File(out, "$name.png"))
            }
            println("== PNGs in ${out.absolutePath}")
        }
    }

    private fun save(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
