/*
 * Shows phone parameters as six fixed sections in a RecyclerView and keeps the battery section up
 * to date. initView builds the section beans and attaches PhoneParametersAdapter, and only then
 * registers a battery receiver. That receiver passes the sticky intent and later broadcasts
 * straight to the adapter's updateBatteryInfo. onDestroyView unregisters the receiver, and
 * onResume sets a dark status bar color.
 */
package com.vallaria.mhdd.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.woctsxi.tpql.R

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.vallaria.mhdd.R as AppR
import com.vallaria.mhdd.adapter.PhoneParametersAdapter
import com.vallaria.mhdd.base.BaseLayoutFragment
import com.vallaria.mhdd.bean.PhoneParametersBean

class XsllbPhoneParametersFragment : BaseLayoutFragment() {

    /**
     * Other classes can read this, but only this class assigns it. It is null until initView
     * creates it, so battery updates that arrive earlier are dropped by the safe call.
     */
    var adapter: PhoneParametersAdapter? = null
        private set
    private var phoneParametersList: ArrayList<PhoneParametersBean>? = null

    override fun getLayoutId(): Int = R.layout.fragment_xsllb_phone_parameters

    private fun setupListeners() {
    }

    /**
     * An exception from the adapter update is printed and swallowed so it does not escape
     * onReceive.
     */
    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                    adapter?.updateBatteryInfo(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initData() {
    }

    private fun registerBatteryReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        try {
            // registerReceiver returns the last sticky battery broadcast, which fills the battery
            // section at once; the adapter must already exist here or this first value is lost.
            val intent = context?.registerReceiver(batteryReceiver, intentFilter)
            adapter?.updateBatteryInfo(intent)
        } catch (e: Exception) {
            LogUtils.eTag(this.logTag, "registerReceiver Exception: $e")
        }
    }

    override fun initView(view: View) {

        phoneParametersList = ArrayList()
        phoneParametersList?.apply {
            // The six sections in display order; the adapter gets them after it is attached to the
            // RecyclerView.
            add(PhoneParametersBean(1, "手机空间", 1))
            add(PhoneParametersBean(2, "关于屏幕", 2))
            add(PhoneParametersBean(3, "基础信息", 3))
            add(PhoneParametersBean(4, "关于网络", 4))
            add(PhoneParametersBean(5, "硬件信息", 5))
            add(PhoneParametersBean(6, "电池信息", 6))
        }
        adapter = PhoneParametersAdapter(mContext)
        this.view?.findViewById<RecyclerView>(AppR.id.rv)?.apply {
            // The this@ qualifier is needed because inside apply, a bare adapter would refer to
            // the RecyclerView's own adapter property.
            adapter = this@XsllbPhoneParametersFragment.adapter
        }
        adapter?.setDataList(phoneParametersList)

        registerBatteryReceiver()

        setupListeners()
        initData()
    }

    fun updateStatusBarColor(from: Int) {
        BarUtils.setStatusBarColor(requireActivity(),Color.parseColor("#34363B"))
    }

    override fun onFragmentResume(first: Boolean) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView so the receiver does not outlive the view.
        context?.unregisterReceiver(batteryReceiver)
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarColor(0)
    }

}
