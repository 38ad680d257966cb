/*
 * Shows a network result screen built from intent extras that the companion start method packs.
 * onCreate reads those extras into fields. initView then picks one of two layouts and wires the
 * views. bindResultData fills those views with a speed string, random tag text from a JSON asset
 * and a randomly offset network icon. The speed comes either from a passed download speed string
 * or from the parcelable result bean, and the main button opens a routed scheme URL and closes the
 * screen.
 */
package com.vallaria.mhdd.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.wifi.booster.R
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.BarUtils
import com.vallaria.mhdd.R as AppR
import com.vallaria.mhdd.YoYoApplication
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.bean.WifiResultExtraBean
import com.vallaria.mhdd.bean.WifiResultItemBean
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.ext.ViewExt
import com.vallaria.mhdd.util.AssetUtil
import com.vallaria.mhdd.util.DisplayUtil
import com.vallaria.mhdd.util.LogUtil
import com.vallaria.mhdd.util.RandomUtil
import com.vallaria.mhdd.util.SchemeRouter
import com.vallaria.mhdd.util.UrlConfig
import com.vallaria.mhdd.widget.AnimButton
import java.util.Locale

class WifiResultActivity : CleanBaseActivity() {

    companion object {

        /**
         * Keys shared by start, which writes the extras, and onCreate, which reads them back as
         * parcelables.
         */
        val resultDataKey = "result_data"
        val cleanExtraDataKey = "clean_extra_data"

        fun start(
            context: Context,
            sourceType: Int,
            wifiResultExtraBean: WifiResultExtraBean,
            cleanExtraBean: CleanExtraBean?,
            fromSpeedMeasure: Boolean,
            downloadSpeed: String?,
            uploadSpeed: String?,
            delayTime: String?,
            isShowNativeAd: Boolean
        ) {
            LogUtil.i("----downloadSpeed----","$delayTime---$downloadSpeed---$uploadSpeed")
            val intent = Intent(context, WifiResultActivity::class.java)
            intent.putExtra(Constants.EXTRA_SOURCE_TYPE, sourceType)
            intent.putExtra(resultDataKey, wifiResultExtraBean)
            intent.putExtra(cleanExtraDataKey, cleanExtraBean)
            intent.putExtra("fromSpeedMeasure", fromSpeedMeasure)
            intent.putExtra("downloadSpeed", downloadSpeed)
            intent.putExtra("uploadSpeed", uploadSpeed)
            intent.putExtra("currentDelay", delayTime)
            intent.putExtra(Constants.EXTRA_SHOW_NATIVE_AD, isShowNativeAd)

            // Android rejects startActivity from a context that is not an Activity unless this
            // new-task flag is set, and callers may pass any context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Shifts the cl_network container, not the image itself, by a random percentage of the
         * image's measured width, drawn with bounds 40 and 75 when show is true and 15 and 30
         * otherwise. The integer division truncates, so a width of 200 and a percentage of 50 give
         * 200*50/100 = 100 pixels.
         */
        private fun animateNetworkIcon(networkView: ImageView, show: Boolean, activity: WifiResultActivity) {
            val width = networkView.measuredWidth
            // Returns without moving anything if the layout has no such container.
            val clNetwork = activity.findViewById<ConstraintLayout>(AppR.id.cl_network) ?: return

            val range = if (show) 40..75 else 15..30
            val offsetX = width * RandomUtil.randomInt(range.first, range.last)
            clNetwork.translationX = (offsetX / 100).toFloat()
        }
    }

    private var sourceType = 0

    private var resultExtra: WifiResultExtraBean? = null
    private var cleanExtra: CleanExtraBean? = null

    /**
     * Chooses between the two content layouts in initView, so it must be set before initView runs.
     */
    private var isShowNativeAd = false

    private var networkText: TextView? = null

    private var tvTip1: TextView? = null


    private var progressNetwork: ImageView? = null

    private var animButton: AnimButton? = null

    private fun bindResultData() {
        // The flag from CleanBaseActivity.isCleaned(127) picks both the icon offset range and the
        // after or before branch of the JSON config.
        val networkValue = CleanBaseActivity.isCleaned(127)

        // Posted so the measurement happens after layout; before the first layout pass
        // measuredWidth is zero, which would make the offset zero.
        progressNetwork?.let { view -> view.post { animateNetworkIcon(view, networkValue, this) } }

        // A null parse result skips all the tag text below.
        val config = GsonUtils.fromJson(
            AssetUtil.readText(YoYoApplication.getContext(), "wifi_result_local_config.json"),
            WifiResultItemBean::class.java
        )


        config?.let { bean ->
            val target = if (networkValue) bean.after else bean.before
            getTagText(target.item1)
            getTagText(target.item2)
            getTagText(target.item3)
            val tipText = getTagText(target.item4)
            getTagText(target.item5)

            // Overwrites the span text that initView put into tvTip1, since bindResultData runs
            // after initView.
            tvTip1?.text = tipText
        }


        // A launch from the speed test shows the passed string as is, or an empty string if it is
        // missing. The same string is written into result_title after a fixed label, styled at
        // size 16 in yellow.
        if (intent != null && intent.getBooleanExtra("fromSpeedMeasure", false)) {
            val downloadSpeedString = intent?.getStringExtra("downloadSpeed") ?: ""
            networkText?.text = downloadSpeedString
            val resultTitle = findViewById<TextView>(AppR.id.result_title)
            SpanUtils.with(resultTitle)
                .append("当前网速：")
                .append(downloadSpeedString)
                .setFontSize(DisplayUtil.toPx(16f), false)
                .setForegroundColor(Color.parseColor("#FFDE67"))
                .create()
        } else {
            // Otherwise the speed comes from the result bean: values above 1000 are shown in Mbps
            // with one decimal, so 1500 becomes 1.5Mbps, while 1000 and below stay in Kbps, so
            // 1000 becomes 1000Kbps. With no bean the method returns and networkText keeps its
            // layout text.
            resultExtra?.let {
                val speed = it.downloadSpeed
                val speedText = if (speed > 1000) {
                    String.format(Locale.US, "%.1fMbps", speed / 1000f)
                } else {
                    String.format(Locale.US, "%dKbps", speed)
                }
                networkText?.text = speedText
            } ?: return
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Builds the route from UrlConfig.prefix plus a fixed path and appends notice_type, so a
     * bootstrap notice ends in &notice_type=bootstrap. The screen finishes right after the route
     * is opened.
     */
    private fun onButtonClick(from: String, view: View) {
        val args = "&notice_type=$from"
        SchemeRouter.open(view.context, UrlConfig.prefix + "network_speed_accelerate&need_unlock=true" + args)
        finish()
    }

    /**
     * Picks one random entry, or returns an empty string for a null list. A type 1 entry uses its
     * text as a format pattern filled with a random float between min and max; any other entry
     * returns its text, with null text becoming empty.
     */
    private fun getTagText(list: List<WifiResultItemBean.TagBean>?): String {
        if (list == null) return ""
        val bean = list[RandomUtil.randomInt(0, list.size - 1)]
        return if (bean.type == 1) {
            val max = bean.max
            val min = bean.min
            String.format(bean.text, RandomUtil.randomFloat(min, max))
        } else {
            bean.text ?: ""
        }
    }

    fun initView() {
        // With the native ad flag set, the second content block and tv_title2 are shown while the
        // first block, its title and its image are hidden; without the flag it is the reverse.
        if (isShowNativeAd) {
            ViewExt.gone(findViewById<ConstraintLayout>(AppR.id.cl_content1))
            ViewExt.gone(findViewById<TextView>(AppR.id.tv_title))
            ViewExt.gone(findViewById<ImageView>(AppR.id.iv_title))

            ViewExt.visible(findViewById<ConstraintLayout>(AppR.id.cl_content2))
            ViewExt.visible(findViewById<TextView>(AppR.id.tv_title2))
        } else {
            ViewExt.visible(findViewById<ConstraintLayout>(AppR.id.cl_content1))
            ViewExt.visible(findViewById<TextView>(AppR.id.tv_title))
            ViewExt.visible(findViewById<ImageView>(AppR.id.iv_title))

            ViewExt.gone(findViewById<ConstraintLayout>(AppR.id.cl_content2))
            ViewExt.gone(findViewById<TextView>(AppR.id.tv_title2))
        }

        networkText = findViewById(R.id.tv_network_state)
        progressNetwork = findViewById(R.id.iv_network_progress)
        tvTip1 = findViewById(R.id.tv_tip1)
        animButton = findViewById(R.id.button)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        // Only an exact "bootstrap" value is kept; any other value, or a null cleanExtra, sends
        // "wifi_result".
        val noticeType =
            if ("bootstrap" == cleanExtra?.noticeType) "bootstrap" else "wifi_result"

        LogUtil.i("DevLog", "class = WifiResultActivity,method = initView ${cleanExtra?.noticeType}")
        animButton?.setOnClickListener { onButtonClick(noticeType, it) }


        // Initial tip with a random value between 20 and 70 at one decimal, replaced later by
        // bindResultData whenever the JSON config parses.
        SpanUtils.with(tvTip1)
            .append("预计可提速")
            .append(String.format("%1$.1f", RandomUtil.randomFloat(20f, 70f)))
            .setFontSize(DisplayUtil.toPx(24f), false)
            .setForegroundColor(Color.parseColor("#46FF6F"))
            .create()


    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The extras must be read before initView, which depends on isShowNativeAd and cleanExtra, and
     * bindResultData must run after initView, because it writes into the views that initView looks
     * up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_wifi)
        // Up to Android M the status bar gets a solid color resource; on later versions it is
        // transparent.
        BarUtils.setStatusBarColor(this, if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) resources.getColor(R.color.color_614485) else Color.TRANSPARENT)
        sourceType = intent.getIntExtra(Constants.EXTRA_SOURCE_TYPE, 0)
        resultExtra = intent.getParcelableExtra(resultDataKey)
        cleanExtra = intent.getParcelableExtra(cleanExtraDataKey)

        isShowNativeAd = intent.getBooleanExtra(Constants.EXTRA_SHOW_NATIVE_AD, false)

        initView()
        bindResultData()
    }

    override fun onResume() {
        super.onResume()
    }
}
