/*
 * Shows a screen reporting which of the three home-screen widget types are placed, and starts the
 * periodic refresh alarm whenever the activity is created. Each time the screen comes to the
 * front, it reads the placed widget ids from AppWidgetManager and sets each card's dot and badge
 * through setCardStatus, then sets a total status line. The start button asks WidgetUpdateService
 * to refresh every widget at once and then shows an installation guide.
 */
package com.green.geconomic.ui

import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.green.geconomic.R
import com.green.geconomic.data.WidgetUpdateService
import com.green.geconomic.widget.AlarmReceiver
import com.green.geconomic.widget.FearGreedWidget
import com.green.geconomic.widget.FredWidget
import com.green.geconomic.widget.MarketWidget

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // 앱 열 때 자동 업데이트 시작 (30분마다)
        AlarmReceiver.scheduleNext(this)

        findViewById<Button>(R.id.btn_start).setOnClickListener {
            WidgetUpdateService.start(this, "all")
            showGuideDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Counting here rather than in onCreate lets the cards reflect widgets the user added on
        // the home screen before returning to the app.
        updateAllCards()
    }

    /** 3개 위젯 카드 각각의 ON/OFF 상태 업데이트 */
    private fun updateAllCards() {
        val mgr = AppWidgetManager.getInstance(this)
        val fgCount     = mgr.getAppWidgetIds(ComponentName(this, FearGreedWidget::class.java)).size
        val fredCount   = mgr.getAppWidgetIds(ComponentName(this, FredWidget::class.java)).size
        val marketCount = mgr.getAppWidgetIds(ComponentName(this, MarketWidget::class.java)).size

        setCardStatus(R.id.dot_fg,     R.id.badge_fg,     fgCount)
        setCardStatus(R.id.dot_fred,   R.id.badge_fred,   fredCount)
        setCardStatus(R.id.dot_market, R.id.badge_market, marketCount)

        // Counts widget instances, not types: two fear-greed widgets plus one market widget give a
        // total of 3.
        val total = fgCount + fredCount + marketCount
        findViewById<TextView>(R.id.tv_status).text =
            if (total == 0) "홈 화면에 위젯을 추가해 주세요"
            else "위젯 ${total}개 활성화 중"
    }

    private fun setCardStatus(dotId: Int, badgeId: Int, count: Int) {
        // If the layout lacks either view, the card is left unchanged instead of failing.
        val dot   = findViewById<View>(dotId)   ?: return
        val badge = findViewById<TextView>(badgeId) ?: return

        if (count > 0) {
            // 초록 점 + ON 배지
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#4CAF50"))
            }
            // A count of 2 shows "ON×2", and a count of 1 shows plain "ON".
            badge.text = if (count > 1) "ON×$count" else "ON"
            badge.setTextColor(Color.parseColor("#4CAF50"))
        } else {
            // 반투명 사각 표시 + 배지 비움
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#44C9A227"))
            }
            badge.text = ""
        }
    }

    private fun showGuideDialog() {
        AlertDialog.Builder(this)
            .setTitle("📱 위젯 설치 방법")
            .setMessage(
                "1. 홈 화면을 길게 누르세요\n\n" +
                "2. '위젯' 탭을 탭하세요\n\n" +
                "3. 'Geconomic'을 검색하세요\n\n" +
                "4. 원하는 위젯을 길게 눌러 드래그:\n" +
                "   • 공포탐욕지수\n" +
                "   • 경제지표위젯\n" +
                "   • 금융지표위젯\n\n" +
                "위젯은 30분마다 자동 업데이트됩니다."
            )
            .setPositiveButton("확인", null)
            .show()
    }
}
