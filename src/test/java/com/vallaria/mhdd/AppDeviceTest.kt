/*
 * Robolectric tests for the network home page and the device status and phone parameter pages,
 * driven by real clicks and sticky battery broadcasts. Local helpers build battery intents, read a
 * status row's subtitle and count registered battery receivers. With these the tests check both
 * the values shown and that pages register and release their receivers. Click, text and launch
 * helpers come from AppUi.
 */
package com.vallaria.mhdd

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager.*
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.ui.activity.*
import com.vallaria.mhdd.ui.fragment.XgzcMineFragment
import com.vallaria.mhdd.util.UrlConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.vallaria.mhdd.AppUi.click
import com.vallaria.mhdd.AppUi.idle
import com.vallaria.mhdd.AppUi.launch
import com.vallaria.mhdd.AppUi.text
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class AppDeviceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The status page's four battery rows in order: state, level, temperature, voltage.
     */
    private val rows = intArrayOf(R.id.mine_item_view_9, R.id.mine_item_view_10, R.id.mine_item_view_11, R.id.mine_item_view_12)

    /**
     * A null plugged leaves EXTRA_PLUGGED out entirely, which a test treats apart from sending 0.
     */
    private fun battery(level: Int, scale: Int, temp: Int, mv: Int, plugged: Int?) {
        val i = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_SCALE, scale)
            .putExtra(EXTRA_TEMPERATURE, temp).putExtra(EXTRA_VOLTAGE, mv)
        // Sticky, so a page created afterwards still receives this state when it registers; idling
        // delivers it to pages already listening.
        app.sendStickyBroadcast(if (plugged == null) i else i.putExtra(EXTRA_PLUGGED, plugged)); idle()
    }

    /**
     * Child 1 is the subtitle XgzcMineItemView adds after its title.
     */
    private fun DeviceStatusActivity.sub(id: Int) = (findViewById<ViewGroup>(id).getChildAt(1) as TextView).text.toString()

    /**
     * Counts receivers whose filter includes the battery action, whatever else they listen for.
     */
    private fun batteryReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED) }

    /**
     * setup runs create through resume; idling then lets posted work finish before reads.
     */
    private fun device() = Robolectric.buildActivity(DeviceStatusActivity::class.java).setup().get().also { idle() }

    @Test
    fun wifiHomeShowsNetworkAndOpensPages() {
        // Before location permission and Wi-Fi info are set, the label shows its unknown-network
        // word.
        val a = launch()
        assertEquals("当前网络: 未知", a.text(R.id.wifi_name))
        // Location permissions are granted before the SSID is set, so the page may read it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("HomeNet") }
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        // No active network, Wi-Fi and mobile each expect their own label; Wi-Fi shows the SSID
        // set above.
        listOf(null to "无网络", ConnectivityManager.TYPE_WIFI to "HomeNet", ConnectivityManager.TYPE_MOBILE to "数据网络")
            .forEach { (type, word) ->
                cm.setActiveNetworkInfo(type?.let {
                    // Only the network type varies between cases; each is available and connected.
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 13, true, NetworkInfo.State.CONNECTED)
                })
                // Leaving the tab and returning makes the home page read the network state again
                // after each change.
                a.click(R.id.tab_clean); a.click(R.id.tab_home)
                assertEquals("当前网络: $word", a.text(R.id.wifi_name))
            }
        // Each entry ties a home control to the page it opens and the route whose deep link and
        // notice type that page must get.
        listOf(
            Triple(R.id.shape_tv, NetworkSpeedAccelerateActivity::class.java, "network_speed_accelerate&need_unlock=true&notice_type=wifi_result"),
            Triple(R.id.ic_ysjsw_item1, NetworkSpeedMeasureActivity::class.java, "network_speed_measure&notice_type=home_list"),
            Triple(R.id.ic_ysjsw_item2, NetworkAntiRubbingActivity::class.java, "safe_wifi&need_unlock=true&notice_type=tools_list"),
            Triple(R.id.ic_ysjsw_item3, NetworkAntiRubbingActivity::class.java, "network_anti_rubbing&notice_type=home_list&is_detail=true"),
        ).forEach { (id, page, route) ->
            a.click(id)
            // nextStartedActivity consumes the recorded intent, so each click is checked against
            // its own start.
            val i = shadowOf(app).nextStartedActivity
            assertEquals(page.name, i.component!!.className)
            @Suppress("DEPRECATION") val bean = i.getParcelableExtra<CleanExtraBean>("extra_data")!!
            assertEquals(UrlConfig.prefix + route, bean.deepLink)
            // The notice type runs from notice_type= to the next &, so the anti-rubbing route
            // gives home_list, while wifi_result runs to the end.
            assertEquals(route.substringAfter("notice_type=").substringBefore('&'), bean.noticeType)
            // Only the speed-measure page is expected to start with is_auto set.
            if (page == NetworkSpeedMeasureActivity::class.java) assertTrue(i.getBooleanExtra("is_auto", false))
        }
        // The fourth item opens the device status page, which takes no bean here.
        a.click(R.id.ic_ysjsw_item4)
        assertEquals(DeviceStatusActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun deviceStatusShowsFactsFollowsBatteryAndGoesBack() {
        // Sent before the page exists, so its state arrives at creation. 45 of 50 is 90%, 329
        // tenths of a degree shows as 32, 3856 mV as 3.86 volts, and USB power counts as charging.
        battery(45, 50, 329, 3856, BATTERY_PLUGGED_USB)
        val a = device()
        assertEquals(Build.DEVICE, a.text(R.id.tv_device))
        // These depend on the test device, so only non-empty text is required.
        intArrayOf(R.id.tv_used_memory, R.id.tv_available_space, R.id.tv_size, R.id.tv_dpi, R.id.tv_camera)
            .forEach { assertNotEquals("", a.text(it)) }
        // Row 1 holds a minute-precision timestamp in TimeFormatUtils' pattern.
        assertTrue(a.sub(R.id.mine_item_view_1).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")))
        // Row 6 is the core count followed by its unit suffix.
        assertTrue(a.sub(R.id.mine_item_view_6).endsWith("核"))
        assertEquals(listOf("充电中", "90%", "32°", "3.86v"), rows.map { a.sub(it) })
        // Opened as an activity, the page shows its back button, and clicking it finishes the
        // activity.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_back).visibility)
        a.click(R.id.iv_back)
        assertTrue(a.isFinishing)
    }

    @Test
    fun batteryRowsCapLevelTruncateTenthsAndCountOnlyAcUsbWirelessAsCharging() {
        val a = device()
        // Level 150 over scale 100 is capped at 100%, 259 tenths truncate to 25 degrees, and 4000
        // mV prints without decimals as 4v.
        battery(150, 100, 259, 4000, BATTERY_PLUGGED_AC)
        assertEquals(listOf("充电中", "100%", "25°", "4v"), rows.map { a.sub(it) })
        // Wireless counts as charging; plugged 0 and a missing extra both count as discharging.
        mapOf(BATTERY_PLUGGED_WIRELESS to "充电中", 0 to "放电中", null to "放电中")
            .forEach { (plugged, state) -> battery(50, 100, 300, 3800, plugged); assertEquals(state, a.sub(rows[0])) }
    }

    @Test
    fun backHiddenWithoutTheArgument() {
        val a = device()
        // Baseline taken with the status page up and its receiver registered.
        val n = batteryReceivers()
        // Swaps in an XgzcMineFragment given no arguments; commitNow applies it before the checks.
        a.supportFragmentManager.beginTransaction().replace(android.R.id.content, XgzcMineFragment()).commitNow()
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_back).visibility)
        // The swap leaves the battery receiver count unchanged.
        assertEquals(n, batteryReceivers())
    }

    @Test
    fun phoneParametersShowSixGroupsAndBatteryRefreshes() {
        val a = launch()
        // Baseline on the home page, before the parameters page exists.
        val n = batteryReceivers()
        a.click(R.id.tab_parameters)
        // The parameters page registers exactly one battery receiver.
        assertEquals(n + 1, batteryReceivers())
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        // Six parameter groups, the battery group last.
        assertEquals(6, rv.adapter!!.itemCount)
        battery(45, 50, 329, 3856, BATTERY_PLUGGED_AC)
        // Scrolling binds the last group, so its view holder can be found.
        rv.scrollToPosition(5); idle()
        val item = rv.findViewHolderForAdapterPosition(5)!!.itemView
        assertEquals("电池信息", item.findViewById<TextView>(R.id.tv_title).text.toString())
        // The same broadcast numbers as the status page, joined into one multi-line value.
        assertEquals("电量: 90%\n温度: 32°\n电压: 3.86v\n状态: 充电中", item.findViewById<TextView>(R.id.tv_value).text.toString())
        a.click(R.id.tab_home)
        // Leaving the tab unregisters that receiver, restoring the baseline.
        assertEquals(n, batteryReceivers())
    }
}
