/*
 * Shows one row per PhoneParametersBean: its title, and a multi-line value text built at bind time
 * from the bean's type. Types 1 to 5 read DeviceInfoUtils, ScreenUtils and NetworkUtils afresh on
 * every bind. Type 6 uses the last battery Intent passed to updateBatteryInfo. A new battery
 * Intent rebinds only the battery rows, so the other groups keep the values from their last bind.
 */
package com.vallaria.mhdd.adapter

import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.vallaria.mhdd.R
import com.vallaria.mhdd.bean.PhoneParametersBean
import com.vallaria.mhdd.util.DeviceInfoUtils
import com.vallaria.mhdd.util.NumberFormatUtils

/** The groups of the phone parameters page: a title and the values of its type each. */
class PhoneParametersAdapter(private val context: Context) : RecyclerView.Adapter<PhoneParametersAdapter.Holder>() {

    private var dataList: List<PhoneParametersBean> = emptyList()

    /**
     * Stays null until the first non-null updateBatteryInfo; until then battery rows show "--".
     */
    private var battery: Intent? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val value: TextView = view.findViewById(R.id.tv_value)
    }

    fun setDataList(list: List<PhoneParametersBean>?) {
        dataList = list ?: emptyList()
        notifyDataSetChanged()
    }

    /** Shows the battery state of [intent] (an ACTION_BATTERY_CHANGED); null keeps the last one. */
    fun updateBatteryInfo(intent: Intent?) {
        battery = intent ?: return
        // Rebinds every type 6 row, and only those, so a list without one ignores the update.
        dataList.forEachIndexed { i, bean -> if (bean.type == 6) notifyItemChanged(i) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_phone_parameters, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = dataList[position]
        holder.title.text = bean.title
        holder.value.text = values(bean.type)
    }

    override fun getItemCount() = dataList.size

    private fun values(type: Int): String = DeviceInfoUtils.run {
        when (type) {
            1 -> "已用内存: ${getUsedMemory()}\n可用空间: ${getAvailableSpace()}\n总空间: ${getTotalSpace()}"
            // The size in inches is formatted by NumberFormatUtils; the resolution is width x
            // height in pixels.
            2 -> "尺寸: ${NumberFormatUtils.format(getScreenSizeInches())}寸\n分辨率: " +
                "${ScreenUtils.getScreenWidth()}x${ScreenUtils.getScreenHeight()}\n密度: ${ScreenUtils.getScreenDensityDpi()}dpi"
            3 -> "型号: ${getPhoneModel()}\n系统: ${secondItemSubTitle()}"
            4 -> "网络: ${NetworkUtils.getNetworkType().name.removePrefix("NETWORK_")}\nIP: ${NetworkUtils.getIPAddress(true)}"
            5 -> "CPU: ${fifthItemSubTitle()}\n核心: ${getCpuCoreCount()}核\n运行内存: ${seventhItemSubTitle()}\n摄像头: ${getCameraInfo()}"
            // An unknown type gives an empty value text.
            6 -> batteryValues()
            else -> ""
        }
    }

    private fun batteryValues(): String {
        val intent = battery ?: return "--"
        // Level is scaled to a percentage with integer division: level 90 of scale 200 gives 90 ×
        // 100 / 200 = 45; a missing level gives -1%.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        // The extra is in tenths of a degree, and integer division drops the fraction: 312 becomes
        // 31.
        val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10
        // The extra is in millivolts; 4200 / 1000.0 = 4.2 before formatting.
        val voltage = NumberFormatUtils.format(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) / 1000.0)
        // Any non-zero plugged value (AC, USB or wireless) counts as charging.
        val state = if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) > 0) "充电中" else "放电中"
        return "电量: $level%\n温度: $temperature°\n电压: ${voltage}v\n状态: $state"
    }
}
