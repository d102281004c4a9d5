package com.green.geconomic.ui

import android.widget.TextView
import com.green.geconomic.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun opensAskingForAWidgetWhenNoneIsPlaced() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("홈 화면에 위젯을 추가해 주세요", activity.findViewById<TextView>(R.id.tv_status).text.toString())
        for (badge in listOf(R.id.badge_fg, R.id.badge_fred, R.id.badge_market))
            assertEquals("", activity.findViewById<TextView>(badge).text.toString())
    }
}
