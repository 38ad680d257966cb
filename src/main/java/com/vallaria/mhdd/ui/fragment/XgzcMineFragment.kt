/*
 * Shows a device-info page. initView fills text views and item rows once, from Build,
 * DeviceInfoUtils, ScreenUtils and the time since boot, then keeps four battery rows up to date.
 * Battery data flows from registerReceiver or batteryReceiver into onBatteryChanged, then
 * parseBatteryIntent and readBatteryLevel, which write the four state fields; onBatteryChanged
 * then renders those fields into the stored row views. Because ACTION_BATTERY_CHANGED is sticky,
 * registering returns the last broadcast, so the rows are filled right away. The row references
 * must be assigned before registerBatteryReceiver runs, and onDestroyView unregisters the
 * receiver.
 */
package com.vallaria.mhdd.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.woctsxi.tpql.R

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.vallaria.mhdd.R as AppR
import com.vallaria.mhdd.YoYoApplication
import com.vallaria.mhdd.base.BaseLayoutFragment
import com.vallaria.mhdd.util.DeviceInfoUtils
import com.vallaria.mhdd.util.NumberFormatUtils
import com.vallaria.mhdd.util.TimeFormatUtils
import com.vallaria.mhdd.widget.XgzcMineItemView

import kotlin.math.min

class XgzcMineFragment : BaseLayoutFragment() {

    companion object

    /**
     * These are nullable so onBatteryChanged can reach the battery rows later; they stay null
     * until initView looks them up, and the safe calls turn earlier updates into no-ops.
     */
    private var chargeStateView: XgzcMineItemView? = null
    private var batteryLevelView: XgzcMineItemView? = null
    private var temperatureView: XgzcMineItemView? = null
    private var voltageView: XgzcMineItemView? = null

    /**
     * These hold the last parsed battery values and keep them when parseBatteryIntent gets a null
     * intent; voltage is in millivolts and temperature in whole degrees.
     */
    private var batteryLevel: Int = 0
    private var temperature: Int = 0
    private var voltage: Int = 0
    private var charging: Boolean = false

    /**
     * Only ACTION_BATTERY_CHANGED is handled, and any exception from parsing or updating the views
     * is swallowed so a bad broadcast does not escape onReceive.
     */
    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                    onBatteryChanged(intent)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns the battery percent capped at 100, or -1 for a null intent. For example, level 45
     * with scale 50 gives 4500 / 50 = 90. A result of 0 or less comes from missing extras or a
     * true 0%, and on API 21+ it falls back to BatteryManager's capacity property; min caps the
     * value at 100 but leaves negatives as they are.
     */
    private fun readBatteryLevel(intent: Intent?): Int {
        intent ?: return -1

        // 先尝试标准广播中的 level/scale
        var result = -1
        val rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // The scale > 0 check guards the division, and multiplying by 100 before dividing keeps
        // integer precision.
        if (rawLevel >= 0 && scale > 0) {
            result = (rawLevel * 100) / scale
        }

        // level 字段无效时，回退到系统API
        if (result <= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                val batteryManager = YoYoApplication.getContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                result = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            } catch (e: Exception) {
            }
        }

        return min(100, result)
    }

    /**
     * Parses the intent into the fields, then renders them. A null intent skips parsing, so the
     * previous values are shown again. Dividing by 1000 turns millivolts into volts, so 4012
     * becomes 4.012 before NumberFormatUtils formats it.
     */
    private fun onBatteryChanged(intent: Intent?) {
        parseBatteryIntent(intent)
        chargeStateView?.setSubTitle(if (charging) "充电中" else "放电中")
        batteryLevelView?.setSubTitle("$batteryLevel%")
        temperatureView?.setSubTitle("$temperature°")
        voltageView?.setSubTitle(NumberFormatUtils.format(voltage.toDouble() / 1000) + "v")
    }

    /**
     * For this sticky action, registerReceiver returns the current battery intent or null, and it
     * is rendered at once rather than waiting for the next broadcast; a null context also yields a
     * null intent.
     */
    private fun registerBatteryReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        try {
            val intent = context?.registerReceiver(batteryReceiver, intentFilter)
            onBatteryChanged(intent)
        } catch (e: Exception) {
            LogUtils.eTag(this.logTag, "registerReceiver Exception: $e")
        }
    }

    private fun parseBatteryIntent(intent: Intent?) {
        if (intent == null) return

        batteryLevel = readBatteryLevel(intent)
        // Temperature arrives in tenths of a degree, so integer division gives whole degrees (365
        // becomes 36); a missing extra gives -1 / 10 = 0.
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
        // charging is true only for an AC, USB or wireless plug; unplugged (0) or a missing extra
        // (-1) counts as discharging.
        val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        charging = plugged == BatteryManager.BATTERY_PLUGGED_AC ||
                plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
    }

    private fun onBackClick(view: View?) {
        activity?.finish()
    }

    private fun onSettingClick(view: View?) {
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine_xgzc

    override fun initView(view: View) {

        view.findViewById<TextView>(R.id.tv_device).apply {
            text = Build.DEVICE
        }

        // run makes DeviceInfoUtils the receiver, so its getters are called unqualified; these
        // values are read once and are not refreshed while the view lives.
        DeviceInfoUtils.run {
            view.findViewById<TextView>(R.id.tv_used_memory).apply {
                text = getUsedMemory()
            }
            view.findViewById<TextView>(R.id.tv_available_space).apply {
                text = getAvailableSpace()
            }
            view.findViewById<TextView>(R.id.tv_size).apply {
                text = NumberFormatUtils.format(getScreenSizeInches()) + "寸"
            }
            view.findViewById<TextView>(R.id.tv_dpi).apply {
                text = "${ScreenUtils.getScreenWidth()}x${ScreenUtils.getScreenHeight()}"
            }
            view.findViewById<TextView>(R.id.tv_camera).apply {
                text = getCameraInfo()
            }

            // 开机时刻 = 当前时间 - 开机以来经过的时长
            val bootTime = SystemClock.elapsedRealtime()
            view.findViewById<XgzcMineItemView>(R.id.mine_item_view_1).apply {
                setSubTitle(TimeFormatUtils.formatTimestamp(System.currentTimeMillis() - bootTime))
            }
            view.findViewById<XgzcMineItemView>(R.id.mine_item_view_2).apply {
                setSubTitle(secondItemSubTitle())
            }
            view.findViewById<XgzcMineItemView>(R.id.mine_item_view_3)
            view.findViewById<XgzcMineItemView>(R.id.mine_item_view_4)
            view.findViewById<XgzcMineItemView>(R.id.mine_item_view_5).apply {
                setSubTitle(fifthItemSubTitle())
            }
            view.findViewById<XgzcMineItemView>(R.id.mine_item_view_6).apply {
                setSubTitle("${getCpuCoreCount()}核")
            }
            view.findViewById<XgzcMineItemView>(R.id.mine_item_view_7).apply {
                setSubTitle(seventhItemSubTitle())
            }
            view.findViewById<XgzcMineItemView>(R.id.mine_item_view_8).apply {
                setSubTitle("可用" + getAvailableSpace() + "; 总共" + getTotalSpace())
            }
        }

        // These four rows must be stored before registerBatteryReceiver, because it renders the
        // sticky intent into them straight away.
        chargeStateView = view.findViewById<XgzcMineItemView>(R.id.mine_item_view_9)
        batteryLevelView = view.findViewById<XgzcMineItemView>(R.id.mine_item_view_10)
        temperatureView = view.findViewById<XgzcMineItemView>(R.id.mine_item_view_11)
        voltageView = view.findViewById<XgzcMineItemView>(R.id.mine_item_view_12)
        registerBatteryReceiver()

        view.findViewById<ImageView>(R.id.iv_setting).setOnClickListener(this::onSettingClick)
        // iv_back is resolved through the app's own R class, unlike the other ids, and is reached
        // through this.view rather than the view parameter.
        this.view?.findViewById<ImageView>(AppR.id.iv_back)?.setOnClickListener(this::onBackClick)

        arguments?.getBoolean("intent_extra_setting_show")
        // getBoolean gives false for an absent key, and backShow is null when there are no
        // arguments; in both cases the back button is hidden, and it shows only when the flag is
        // true.
        val backShow = arguments?.getBoolean("intent_extra_back_show")
        this.view?.findViewById<ImageView>(AppR.id.iv_back)?.visibility = if (backShow == true) View.VISIBLE else View.GONE

    }

    override fun onFragmentResume(first: Boolean) {
    }

    /**
     * Unregisters the receiver that initView registered, so both are tied to the view's lifetime.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        context?.unregisterReceiver(batteryReceiver)
    }

}
