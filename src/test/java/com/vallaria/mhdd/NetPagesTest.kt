/*
 * Opens the network pages through SchemeRouter URLs or their start methods, and checks their texts
 * and the next page each one starts. route opens a URL and returns the intent it started. open
 * builds an activity to the resumed state. rows registers an adapter observer before the page
 * starts, so every row change is logged. waitFor pumps the main looper with real sleeps for pages
 * whose work runs on other threads.
 */
package com.vallaria.mhdd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.vallaria.mhdd.adapter.NetworkSpeedAccelerateAdapter
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.bean.WifiResultExtraBean
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.ui.activity.*
import com.vallaria.mhdd.util.SchemeRouter
import com.vallaria.mhdd.util.UrlConfig
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Jobs 25-28: the network pages as the router and their callers open them. */
@RunWith(RobolectricTestRunner::class)
class NetPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Position and state pairs in the order expected: row 0 goes straight to state 2, while rows 1
     * to 3 pass through 1 and then 2. No entry ends in "!", meaning the next page starts only
     * after the last change.
     */
    private val rowsInTurn = listOf("0:2", "1:1", "1:2", "2:1", "2:2", "3:1", "3:2")

    @Before
    fun clear() = SPUtils.getInstance().clear()

    /**
     * Consumes the recorded start and returns null when nothing was started.
     */
    private fun next() = shadowOf(app).nextStartedActivity

    private fun route(page: String): Intent {
        SchemeRouter.open(app, UrlConfig.prefix + page)
        return next()
    }

    private fun <T : Activity> open(c: Class<T>, i: Intent) = Robolectric.buildActivity(c, i).setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun <T> waitFor(get: () -> T?): T {
        // 400 tries of 50 ms give about a 20-second limit.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** Runs a rows page to its end; the row changes in order, "!" once the next page was opened. */
    private fun <T : Activity> rows(c: Class<T>, i: Intent, log: MutableList<String>): T {
        // Only create() runs first, so the observer is in place before start and resume begin
        // changing rows.
        val ctrl = Robolectric.buildActivity(c, i).create()
        val ad = ctrl.get().findViewById<RecyclerView>(R.id.recycler_view).adapter as NetworkSpeedAccelerateAdapter
        ad.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(p: Int, n: Int) {
                // peekNextStartedActivity does not consume the intent, so the later next() still
                // finds it.
                log += "$p:${ad.items[p].curState}" + if (shadowOf(app).peekNextStartedActivity() != null) "!" else ""
            }
        })
        ctrl.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        return ctrl.get()
    }

    @Test
    fun antiRubbingRunsRowsThenResult43() {
        val log = mutableListOf<String>()
        val a = rows(NetworkAntiRubbingActivity::class.java, route("network_anti_rubbing&notice_type=home_list"), log)
        assertEquals(rowsInTurn, log)
        val n = next()
        assertEquals(QuickCleanActivity::class.java.name, n.component!!.className)
        // The anti-rubbing page opens the result with type 43 and finishes itself.
        assertEquals(43, n.getIntExtra(Constants.EXTRA_CLEAN_TYPE, 0))
        assertTrue(a.isFinishing)
        // the animation's end comes later and goes on no more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(next())
        // Exactly one clean_time_43 log line, even after five more seconds.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").count { it.msg.startsWith("clean_time_43 ") })
    }

    @Test
    fun accelerateRowsResultGuideAndWidget() {
        val log = mutableListOf<String>()
        rows(NetworkSpeedAccelerateActivity::class.java, route("network_speed_accelerate&notice_type=wifi_result"), log)
        assertEquals(rowsInTurn, log)
        val n = next()
        assertEquals(QuickCleanActivity::class.java.name, n.component!!.className)
        // The accelerate page opened with wifi_result opens the result with type 28.
        assertEquals(28, n.getIntExtra(Constants.EXTRA_CLEAN_TYPE, 0))

        // Opened from the guide, the page finishes without opening another page and stores
        // lastRunGuideTime.
        val g = rows(NetworkSpeedAccelerateActivity::class.java, route("network_speed_accelerate&notice_type=guide_wifi"), log)
        assertTrue(g.isFinishing)
        assertNull(next())
        assertTrue(SPUtils.getInstance().getLong("lastRunGuideTime") > 0)

        // Each widget entry opens type 28, and the click counter reaches 2.
        repeat(2) {
            rows(NetworkSpeedAccelerateActivity::class.java, route("network_speed_accelerate&from=small_widget"), log)
            assertEquals(28, next().getIntExtra(Constants.EXTRA_CLEAN_TYPE, 0))
        }
        assertEquals(2, SPUtils.getInstance().getInt("widget_network_speed_click_number"))
    }

    /**
     * Keeps digits and the point and scales Mbps to Kbps: "42.5Mbps" gives 42500 and "9.8 Mbps"
     * gives 9800; a Kbps text is left as is.
     */
    private fun kbps(s: String) = s.filter { it.isDigit() || it == '.' }.toDouble() * if ("M" in s) 1000 else 1

    @Test
    fun measureAutoEndsInResultAndButtonMeasuresDelay() {
        val begin = System.currentTimeMillis()
        val a = open(NetworkSpeedMeasureActivity::class.java, route("network_speed_measure&notice_type=home_list"))
        // Opened from a notice, the page hides its button and measures on its own.
        assertEquals(View.GONE, a.findViewById<View>(R.id.shape_rlt_speed_test_btn).visibility)
        val n = waitFor { next() }
        assertEquals(WifiResultActivity::class.java.name, n.component!!.className)
        assertTrue(n.getBooleanExtra("fromSpeedMeasure", false))
        val down = n.getStringExtra("downloadSpeed")!!
        assertTrue(down, down.matches(Regex("[\\d.]+[KM]bps")))
        assertEquals(text(a, R.id.tv_download_speed_number), down)
        val up = n.getStringExtra("uploadSpeed")!!
        assertEquals(text(a, R.id.tv_upload_speed_state), up)
        // Upload must be about a quarter of download, within 0.06.
        assertEquals(0.25, kbps(up) / kbps(down), 0.06)
        assertTrue(a.isFinishing)

        // left before its test ends, a widget's page (which goes on even when finishing) opens nothing
        val took = System.currentTimeMillis() - begin
        val w = Robolectric.buildActivity(NetworkSpeedMeasureActivity::class.java, route("network_speed_measure&from=small_widget")).setup()
        w.get().finish()
        w.pause().stop().destroy()
        val end = System.currentTimeMillis() + took + 1000
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertNull(next())

        // Opened through start with false, the page keeps its button; a click measures only the
        // delay, and the page stays open.
        NetworkSpeedMeasureActivity.start(app, CleanExtraBean("home_list", null), false)
        val m = open(NetworkSpeedMeasureActivity::class.java, next())
        m.findViewById<View>(R.id.shape_rlt_speed_test_btn).performClick()
        val delay = waitFor { text(m, R.id.tv_network_delay_state).ifEmpty { null } }
        // Either a count of milliseconds or the failure text.
        assertTrue(delay, delay.matches(Regex("\\d+ms|检测失败")))
        assertFalse(m.isFinishing)
    }

    private fun result(extra: WifiResultExtraBean, notice: String, fromMeasure: Boolean): WifiResultActivity {
        // Starts WifiResultActivity with fixed download, upload and delay texts, and opens the
        // activity from the intent it started.
        WifiResultActivity.start(app, 0, extra, CleanExtraBean(notice, null), fromMeasure, "42.5Mbps", "9.8 Mbps", "检测失败", false)
        return open(WifiResultActivity::class.java, next())
    }

    private fun clickOpensAccelerate(a: Activity, notice: String) {
        a.findViewById<View>(R.id.button).performClick()
        val n = next()
        assertEquals(NetworkSpeedAccelerateActivity::class.java.name, n.component!!.className)
        assertEquals(notice, n.getParcelableExtra<CleanExtraBean>("extra_data")!!.noticeType)
        assertTrue(a.isFinishing)
    }

    @Test
    fun wifiResultFromMeasureShowsSpeedAndTags() {
        val a = result(WifiResultExtraBean(1, 1), "home_list", true)
        // After a measurement, the passed download text is shown as is, in the state and in the
        // title.
        assertEquals("42.5Mbps", text(a, R.id.tv_network_state))
        assertEquals("当前网速：42.5Mbps", text(a, R.id.result_title))
        assertTrue(text(a, R.id.tv_tip1).matches(Regex("预计可提速[\\d.]+%")))
        // The button passes wifi_result as the notice type even when the page was opened with
        // home_list.
        clickOpensAccelerate(a, "wifi_result")

        // After markCleaned(127), the tip switches to its already-sped-up form.
        CleanBaseActivity.markCleaned(127)
        val b = result(WifiResultExtraBean(1, 1), "home_list", true)
        assertTrue(text(b, R.id.tv_tip1).matches(Regex("已提速[\\d.]+%")))
    }

    @Test
    fun wifiResultSpeedTextsFromExtraBean() {
        // Without a measurement, the speed comes from the bean: 2500 is shown as 2.5Mbps, while
        // 1000 stays 1000Kbps; this notice type is passed on unchanged.
        val mbps = result(WifiResultExtraBean(1, 1).apply { downloadSpeed = 2500 }, "bootstrap", false)
        assertEquals("2.5Mbps", text(mbps, R.id.tv_network_state))
        val kbps = result(WifiResultExtraBean(1, 1).apply { downloadSpeed = 1000 }, "bootstrap", false)
        assertEquals("1000Kbps", text(kbps, R.id.tv_network_state))
        clickOpensAccelerate(kbps, "bootstrap")
    }

    @Test
    fun wifiResultOpensWithoutExtras() {
        // With no extras, the page stays open with an empty state, and the button still sends
        // wifi_result.
        val a = open(WifiResultActivity::class.java, Intent(app, WifiResultActivity::class.java))
        assertFalse(a.isFinishing)
        assertEquals("", text(a, R.id.tv_network_state))
        clickOpensAccelerate(a, "wifi_result")
    }
}
