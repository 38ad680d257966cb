/*
 * Shows a network-acceleration screen that steps through four fixed checklist rows, one per
 * second, while a looping PAG animation plays, then leaves either for QuickCleanActivity or
 * through finishPage. The chain starts in initContent: animateNextItem highlights the row at
 * currentIndex and starts a one-second animator, and AnimationEndListener marks that row done,
 * advances currentIndex and calls animateNextItem again until every row is processed. The deep
 * link in extraBean decides the rest: "small_widget" sets isSmallWidget, which later sends
 * finishOrNext to navigateToQuickClean, and "wdwifi_home" starts a SpeedTester download. Speed
 * tests, the animation and back-key handling all share this activity's fields, and onDestroy stops
 * both the tester and the animation.
 */
package com.vallaria.mhdd.ui.activity

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.hjq.shape.view.ShapeTextView
import com.vallaria.mhdd.R
import com.vallaria.mhdd.YoYoApplication
import com.vallaria.mhdd.adapter.NetworkSpeedAccelerateAdapter
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.bean.CommonCleanBean
import com.vallaria.mhdd.constant.CleanConstant
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.h.SpeedTestListener
import com.vallaria.mhdd.h.SpeedTester
import com.vallaria.mhdd.util.Analytics
import com.vallaria.mhdd.util.LogUtil
import com.vallaria.mhdd.util.StringUtils
import com.vallaria.mhdd.widget.NoTouchRecyclerview
import me.hgj.jetpackmvvm.ext.view.clickNoRepeat
import org.libpag.PAGFile
import org.libpag.PAGView

class NetworkSpeedAccelerateActivity : CleanBaseActivity() {

    /**
     * Set only when the deep link contains "small_widget"; finishOrNext reads it to choose
     * navigateToQuickClean over finishPage.
     */
    private var isSmallWidget = false

    /**
     * Picks the download URL in startSpeedTest: 0 uses primaryUrl and 1 uses fallbackUrl. onRetry
     * steps it 0, 1, 0, … by taking it modulo 2.
     */
    private var toggleIndex = 0

    private var speedTester: SpeedTester? = null
    /**
     * Latched to true the first time onStop runs while the activity is finishing, and never reset
     * afterwards.
     */
    private var finishedOnStop = false

    companion object Launcher {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start this screen. The bean
         * goes under "extra_data", the same key navigateToQuickClean uses to pass it on.
         */
        fun start(context: Context, cleanExtraBean: CleanExtraBean) {
            val intent = Intent(context, NetworkSpeedAccelerateActivity::class.java)
            intent.putExtra("extra_data", cleanExtraBean)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val TAG = "NetworkSpeedAccelerateActivity"

    private val primaryUrl = "https://services.gradle.org/distributions/gradle-8.2-all.zip"
    private val fallbackUrl = "http://files.example/file/gradle-6.5-all.zip"

    private var adapter: NetworkSpeedAccelerateAdapter? = null
    /**
     * Index of the row being animated. It runs from 0 up to items.size, and reaching items.size
     * ends the chain.
     */
    private var currentIndex = 0
    private val items: MutableList<CommonCleanBean> = mutableListOf()

    private class PagListener : PAGView.PAGViewListener {
        override fun onAnimationCancel(view: PAGView) {
        }

        override fun onAnimationEnd(view: PAGView) {
        }

        override fun onAnimationRepeat(view: PAGView) {
        }

        override fun onAnimationStart(view: PAGView) {
        }

        override fun onAnimationUpdate(view: PAGView?) {
        }

    }

    override fun onStop() {
        super.onStop()
        markFinishingOnStop()
    }

    /**
     * Calling it more than once is harmless, because after the first finishing stop the early
     * return skips every later check.
     */
    private fun markFinishingOnStop() {
        if (finishedOnStop) {
            return
        }
        if (isFinishing) {
            finishedOnStop = true
        }
    }

    /**
     * Spreads percentages evenly across the rows. With four rows the step is 100f / 4 = 25f, so
     * the rows get 25, 50, 75 and 100, and the last row always ends at 100.
     */
    private fun createItems(): List<CommonCleanBean> {
        val items = ArrayList<CommonCleanBean>()
        items.add(CommonCleanBean("优化WiFi连接引擎"))
        items.add(CommonCleanBean("优化WiFi信号频段干扰"))
        items.add(CommonCleanBean("优化WiFi内存，减少网络丢包率"))
        items.add(CommonCleanBean("广告显示异常检测"))

        // 为每个item分配百分比值
        val percentageIncrement = 100f / items.size
        var currentPercentage = percentageIncrement
        for (item in items) {
            item.percentage = currentPercentage
            currentPercentage += percentageIncrement
        }

        return items
    }

    private fun initStatusBar() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, false)
    }

    private fun initContent() {

        findViewById<ShapeTextView>(R.id.view_head_bg)?.shapeDrawableBuilder?.setSolidGradientColors(
            resources.getColor(R.color.color_ff5f0f),
            resources.getColor(R.color.color_ff820f)
        )?.intoBackground()

        // The timestamp is recorded for any notice type that contains "guide", which is wider than
        // the "guide_" check in navigateToQuickClean.
        if (extraBean?.noticeType?.contains("guide") == true) {
            SPUtils.getInstance().put("lastRunGuideTime", System.currentTimeMillis())
        }

        setPageType(42)

        // Clearing first keeps the list at exactly four rows if initContent runs again.
        items.clear()
        items.addAll(createItems())
        adapter = NetworkSpeedAccelerateAdapter()
        findViewById<NoTouchRecyclerview>(R.id.recycler_view)?.layoutManager =
            LinearLayoutManager(this)
        // 禁用 RecyclerView 的动画
        findViewById<NoTouchRecyclerview>(R.id.recycler_view)?.itemAnimator?.changeDuration = 0
        findViewById<NoTouchRecyclerview>(R.id.recycler_view)?.adapter = adapter
        adapter?.items = items
        // The row chain starts before the deep link is read below. That ordering is fine because
        // the first animator end callback comes about a second later, by which time isSmallWidget
        // has already been set.
        startAnimation()
        animateNextItem()

        extraBean?.let {
            val deepLink = it.deepLink
            if (deepLink != null) {
                if (deepLink.contains("small_widget")) {
                    LogUtil.i("DevTag", "class = NetworkSpeedAccelerateActivity,method = initData small_widget")

                    isSmallWidget = true
                    // Read-then-write counter that starts from 0 when the key is absent, so each
                    // widget launch adds one.
                    val widgetNetworkSpeedClickNumber =
                        SPUtils.getInstance().getInt("widget_network_speed_click_number", 0)
                    SPUtils.getInstance().put("widget_network_speed_click_number", widgetNetworkSpeedClickNumber + 1)
                } else if (deepLink.contains("wdwifi_home")) {
                    // 启动网速测速
                    startSpeedTest()
                }
            }
        }

    }

    private fun bindBackButton() {
        // clickNoRepeat ignores rapid repeat taps. This button calls onBackPressed directly, so it
        // does not go through the KEYCODE_BACK branch of onKeyDown.
        backButton?.clickNoRepeat {
            onBackPressed()
        }
    }

    private fun startAnimation() {
        // 启动加速动画
        findViewById<PAGView>(R.id.anim_speed_view)?.addPAGFlushListener {
            onAnimationFlush()
        }
        findViewById<PAGView>(R.id.anim_speed_view)?.addListener(PagListener())
        val pagFile = PAGFile.Load(assets, "network_speed_accelerate_animation.pag")
        findViewById<PAGView>(R.id.anim_speed_view)?.setComposition(pagFile)
        findViewById<PAGView>(R.id.anim_speed_view)?.setRepeatCount(-1)
        findViewById<PAGView>(R.id.anim_speed_view)?.play()
    }

    private fun onAnimationFlush() {
    }

    /**
     * Stopping any earlier tester first ensures only one download runs at a time and that
     * callbacks from the old listener cannot reach the new one.
     */
    private fun startSpeedTest() {
        if (speedTester != null) {
            speedTester?.stop()
            speedTester = null
        }

        speedTester = SpeedTester(object : SpeedTestListener {
            override fun onRetry() {
                toggleIndex = (toggleIndex + 1) % 2
                speedTester?.stop()
            }

            override fun onProgress(value: Int) {
            }

            override fun onComplete(speed: Int) {
                // The tester is stopped before the result is reported. The analytics event carries
                // the speed exactly as the tester passed it.
                speedTester?.stop()

                Analytics.getInstance()
                    .onEvent("speedTestEnd", speed)
            }
        })
        speedTester?.start((if (toggleIndex == 0) primaryUrl else fallbackUrl))
    }

    private fun animateNextItem() {
        // Once the index passes the last row, navigation runs unless isAdShowing says to
        // wait.
        if (items.size > currentIndex) {
            val item = items[currentIndex]
            item.curState = 1
            adapter?.notifyItemChanged(currentIndex)
            // The animator runs from the previous row's percentage to this row's, for example 25
            // to 50 for row 1, or from 0 for the first row. No update listener is attached here,
            // so its effect is the one-second delay before AnimationEndListener fires.
            val animator = ValueAnimator.ofFloat(
                if (currentIndex == 0) 0f else items[currentIndex - 1].percentage,
                item.percentage
            ).apply {
                interpolator = LinearInterpolator()
                addListener(AnimationEndListener(item, this@NetworkSpeedAccelerateActivity))
                duration = 1000
            }
            animator.start()
        } else {
            if (!isAdShowing()) {
                finishOrNext()
            }
        }
    }

    /**
     * exitCleaning always runs before either exit path is taken.
     */
    private fun finishOrNext() {
        exitCleaning()
        if (isSmallWidget) {
            navigateToQuickClean()
        } else {
            finishPage()
        }
    }

    /**
     * Holds the activity so it can advance the shared currentIndex. Each listener is tied to one
     * row, and its onAnimationEnd is what keeps the chain going: four rows take about four seconds
     * in total.
     */
    private class AnimationEndListener(
        private val item: CommonCleanBean,
        private val activity: NetworkSpeedAccelerateActivity
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: android.animation.Animator) {
            item.curState = 2
            // The row is notified at the old index before the increment, so the update goes to the
            // row that just finished.
            activity.adapter?.notifyItemChanged(activity.currentIndex)
            activity.currentIndex++
            activity.animateNextItem()
        }
    }

    override fun navigateToQuickClean() {
        super.navigateToQuickClean()

        // Guide launches whose notice type contains "guide_" simply close here. They skip the
        // cleaned-flag update and the QuickCleanActivity hand-off.
        if (!StringUtils.isEmpty(extraBean?.noticeType) && extraBean?.noticeType?.contains("guide_") == true) {
            finish()
            return
        }

        // Read before markCleaned(127), so the value reflects the state from before this visit.
        val isCleaned = isCleaned(127)

        LogUtil.i("DevTag", "class = NetworkSpeedAccelerateActivity,method = next 跳转到下一页 isCleaned=$isCleaned")

        extraBean?.let {
            if (needShowWay)
                it.showWay = CleanConstant.SHOW_WAY
        }

        markCleaned(127)
        // The intent passes on the clean type 28, the cleaned state as read before markCleaned,
        // and the same bean under "extra_data".
        val intent = Intent(
            YoYoApplication.getContext(),
            QuickCleanActivity::class.java
        )
        intent.putExtra(Constants.EXTRA_CLEAN_TYPE, 28)
        intent.putExtra(Constants.EXTRA_IS_CLEANED, isCleaned)
        intent.putExtra("extra_data", extraBean)
        startActivity(intent)
        finish()
    }

    /**
     * Assigns titleView and backButton before initContent and bindBackButton, because
     * bindBackButton uses backButton.
     */
    protected fun initViews() {
        titleView = findViewById(R.id.tv_title)
        backButton = findViewById(R.id.iv_back)
        initContent()
        bindBackButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_speed_accelerate_layout)
        initStatusBar()
        initViews()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the PAG animation and any running speed test so neither keeps working after the
        // screen is gone.
        findViewById<PAGView>(R.id.anim_speed_view)?.stop()
        speedTester?.stop()
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            handleExit(2, 32)
            // Returning true consumes the back key, so the default finish never runs and
            // handleExit decides what happens.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
