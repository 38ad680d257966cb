/*
 * Shows the current connection in a label and routes five tiles to network features.
 * updateWifiName runs once, from setupListeners during initView, so the label reflects the state
 * when the view was created. Without both location permissions the label shows an unknown state.
 * With them, it reads the network type from NetworkUtils and, on Wi-Fi, shows NetworkInfo.ssid().
 * Four tiles open SchemeRouter URLs built from UrlConfig.prefix plus a page name and query flags,
 * and one starts DeviceStatusActivity.
 */
package com.vallaria.mhdd.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.shape.view.ShapeTextView
import com.vallaria.mhdd.R
import com.vallaria.mhdd.base.BaseVmVbFragment
import com.vallaria.mhdd.databinding.FragmentHomeYsjswBinding
import com.vallaria.mhdd.ui.activity.DeviceStatusActivity
import com.vallaria.mhdd.util.NetworkInfo
import com.vallaria.mhdd.util.SchemeRouter
import com.vallaria.mhdd.util.UrlConfig
import com.vallaria.mhdd.viewmodel.YsjswViewModel

class WiFiYsjsHomeFragment : BaseVmVbFragment<YsjswViewModel, FragmentHomeYsjswBinding>() {

    /**
     * Both entries must be granted for the network type or SSID to be shown; hasLocationPermission
     * checks them together.
     */
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun initView(savedInstanceState: Bundle?) {
        setupListeners()
    }

    private fun hasLocationPermission(): Boolean {
        // all yields true only if every permission is granted. If the fragment is detached,
        // activity is null and the lambda returns false, so a detached fragment counts as lacking
        // permission. For example, with only coarse location granted, the fine check fails and the
        // label shows the unknown text.
        return permissions.all { perm ->
            ContextCompat.checkSelfPermission(activity ?: return@all false, perm) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    private fun setupListeners() {
        updateWifiName()

        // view.context is never null, unlike the fragment's nullable context, which the other
        // tiles pass.
        requireView().findViewById<ShapeTextView>(R.id.shape_tv).setOnClickListener { view ->
            SchemeRouter.open(view.context, UrlConfig.prefix + "network_speed_accelerate&need_unlock=true&notice_type=wifi_result")
        }
        requireView().findViewById<ImageView>(R.id.ic_ysjsw_item1).setOnClickListener {
            SchemeRouter.open(context, UrlConfig.prefix + "network_speed_measure&notice_type=home_list")
        }
        requireView().findViewById<ImageView>(R.id.ic_ysjsw_item2).setOnClickListener {
            SchemeRouter.open(context, UrlConfig.prefix + "safe_wifi&need_unlock=true&notice_type=tools_list")
        }
        requireView().findViewById<ImageView>(R.id.ic_ysjsw_item3).setOnClickListener {
            SchemeRouter.open(context, UrlConfig.prefix + "network_anti_rubbing&notice_type=home_list&is_detail=true")
        }
        requireView().findViewById<ImageView>(R.id.ic_ysjsw_item4).setOnClickListener {
            startActivity(Intent(activity, DeviceStatusActivity::class.java))
        }
    }


    private fun updateWifiName() {
        if (!hasLocationPermission()) {
            requireView().findViewById<TextView>(R.id.wifi_name).text = "当前网络: 未知"
            return
        }
        // The type picks the label. NETWORK_NO gives the no-network text, NETWORK_WIFI appends the
        // SSID, and any other type, such as a cellular one, falls to the mobile-data text.
        val net = NetworkUtils.getNetworkType()
        when (net) {
            NetworkUtils.NetworkType.NETWORK_NO -> requireView().findViewById<TextView>(R.id.wifi_name).text = "当前网络: 无网络"
            NetworkUtils.NetworkType.NETWORK_WIFI -> requireView().findViewById<TextView>(R.id.wifi_name).text = "当前网络: " + NetworkInfo.ssid()
            else -> requireView().findViewById<TextView>(R.id.wifi_name).text = "当前网络: 数据网络"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
