/*
 * Runs a download speed test against one of two URLs and shows the result as text and a rotating
 * gauge pointer, then opens a result screen or closes. onCreate sets the layout and reads the
 * is_auto extra. onResume then calls continueTest in auto mode, which starts a SpeedTester. The
 * tester's callbacks store pendingSpeed or finalSpeed and update the views. On completion, or
 * after both URLs have failed, startTestFlow either calls navigateToQuickClean (when opened from a
 * small_widget deeplink) or finishes the page. serverIndex, currentAngle, pendingSpeed and
 * finalSpeed are shared between the callbacks, the animation and the navigation code.
 */
package com.vallaria.mhdd.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.hjq.shape.layout.ShapeRelativeLayout
import com.vallaria.mhdd.R
import com.vallaria.mhdd.YoYoApplication
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.bean.WifiResultExtraBean
import com.vallaria.mhdd.ext.delayMain
import com.vallaria.mhdd.ext.requestIO
import com.vallaria.mhdd.h.SpeedTestListener
import com.vallaria.mhdd.h.SpeedTester
import com.vallaria.mhdd.util.Analytics
import com.vallaria.mhdd.util.DeviceInfoUtils
import com.vallaria.mhdd.util.LogUtil
import com.vallaria.mhdd.util.RandomUtil
import me.hgj.jetpackmvvm.ext.view.clickNoRepeat
import java.util.Locale

/**
 * 网络测速
 *
 */
class NetworkSpeedMeasureActivity : CleanBaseActivity() {

    private val tag = "NetworkSpeedMeasureActivity"


    // 仪表盘 ------------------------------------------
    private var currentAngle = 0
    /**
     * Replaced on every startSpeedTest call, and stopped on completion, on retry and in onDestroy.
     */
    private var speedTester: SpeedTester? = null
    /**
     * 0 selects gradleUrl and 1 selects backupGradleUrl; onRetry flips it modulo 2.
     */
    private var serverIndex = 0
    /**
     * Read only in onResume, where it gates the delayed startTestFlow call.
     */
    private var isAutoStart = false
    /**
     * Set in initData when the deeplink contains "small_widget"; startTestFlow uses it to choose
     * between navigating on and finishing.
     */
    private var fromSmallWidget = false
    /**
     * Latest value from onProgress, used as a fallback by navigateToQuickClean when the test never
     * completed.
     */
    private var pendingSpeed = 0
    /**
     * Zero means no completed result yet; navigateToQuickClean fills it in before leaving.
     */
    private var finalSpeed = 0



    companion object {
        /**
         * 根据是否是自动运行，启动网络速度测试页面
         */
        fun start(context: Context, data: CleanExtraBean, auto: Boolean) {
            val starter = Intent(context, NetworkSpeedMeasureActivity::class.java)
            // initViews reads "is_auto" and defaults it to true when absent.
            starter.putExtra(extraDataKey, data).putExtra("is_auto", auto)

            // Needed because the caller may pass a non-Activity context, from which an activity
            // can only be started as a new task.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
        private const val extraDataKey = "extra_data"
    }

    private val gradleUrl = "https://services.gradle.org/distributions/gradle-8.2-all.zip"
    private val backupGradleUrl = "http://downloads.example/file/gradle-6.5-all.zip"



    // --------------- data --------------

    private var isAutoMode = false
    /**
     * Keeps continueTest from restarting the test when onResume runs again.
     */
    private var hasStarted = false

    /**
     * 测试结果数据：
     * 下载速度，
     * 上传速度，
     * 网络延迟
     */

    // 下载速度
    private var downloadSpeedText = ""

    // 上传速度
    private var uploadSpeedText = ""

    // 网络延迟
    private var networkDelayText = ""

    /**
     * 继续下一页面
     */
    override fun navigateToQuickClean() {
        super.navigateToQuickClean()

        // Picks pendingSpeed, or failing that a random value between 20000 and 60000, and renders
        // it so the texts read back below hold a speed.
        if (finalSpeed == 0) {
            finalSpeed = if (pendingSpeed != 0) pendingSpeed else RandomUtil.randomInt(20000, 60000)
            updateSpeedViews(finalSpeed)

            Analytics.getInstance().onEvent("speedTestEnd", finalSpeed)
        }

        // Read before markCleaned(126) below, so the result screen gets the state from before this
        // visit.
        val isPreviousCleaned = CleanBaseActivity.isCleaned(126)
        LogUtil.i("AppLog", "class = NetworkSpeedMeasureActivity,method = next 跳转到下一页 isCleaned=$isPreviousCleaned")

        val scanningDuration: Long = RandomUtil.randomInt(20000, 60000).toLong()
        val cleanDuration: Long = RandomUtil.randomInt(2000, 10000).toLong()
        val data = WifiResultExtraBean(scanningDuration, cleanDuration)
        // The texts are read back from the views; if a view is missing, the safe call yields null
        // and toString turns it into "null".
        downloadSpeedText = findViewById<TextView>(R.id.tv_download_speed_number)?.text.toString()
        uploadSpeedText = findViewById<TextView>(R.id.tv_upload_speed_state)?.text.toString()
        networkDelayText = findViewById<TextView>(R.id.tv_network_delay_state)?.text.toString()
        WifiResultActivity.start(YoYoApplication.getContext(), cleanOriginSource, data, extraBean, true, downloadSpeedText, uploadSpeedText,
            networkDelayText, isPreviousCleaned)

        CleanBaseActivity.markCleaned(126)
        finish()
        // Called right after finish so the fade replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in_300, R.anim.fade_in_300)
    }

    /**
     * 计算仪表盘指针角度
     * @param currentValue 当前测试速度值
     * @param stepSize 显示的速度范围
     * @return 计算得到的仪表盘指针角度
     */
    private fun calculateAngle(currentValue: Int, stepSize: Int): Int {
        val adjustedValue = if (currentValue > stepSize) {
            stepSize
        } else {
            currentValue
        }
        // Maps a clamped speed onto -120..120 degrees. For example, 45000 of 90000 gives
        // 45000*240/90000 - 120 = 0, which centres the pointer; 0 gives -120, and anything from
        // 90000 up gives 120.
        return (adjustedValue * 240) / stepSize - (240 / 2)
    }


    private fun startTestFlow() {
        // Shared exit path for completion, a second failure and the delayed auto-start in
        // onResume.
        exitCleaning()
        if (fromSmallWidget) {
            navigateToQuickClean()
        } else {
            finishPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_speed_measure_layout)
        applyStatusBar()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // 自动模式下继续测试
        if (isAutoMode) {
            continueTest()
        }

        // Runs after 500 ms, and re-checks isFinishing and isReadyToStart at that point, because
        // the page may have closed in between.
        if (!isFinishing && !isAdShowing() && isAutoStart) {
            // 延迟500ms后继续流程
            delayMain(500) {
                if (!isFinishing && isReadyToStart)
                    startTestFlow()
            }
        }
    }

    /**
     * 继续执行测试
     */
    private fun continueTest() {
        // Runs at most once per activity instance because of hasStarted, and only after
        // isReadyToStart.
        if (isReadyToStart && !hasStarted) {
            hasStarted = true
            LogUtil.i(tag, "goOn")
            startTime = System.currentTimeMillis()

            // The manual start button is hidden while the test runs.
            setButtonVisible(false)

            startSpeedTest()
        }
    }

    override fun onPause() {
        super.onPause()

    }


    /**
     * 初始化控件
     */
    protected fun initViews() {
        titleView = findViewById(R.id.tv_title)
        backButton = findViewById(R.id.iv_back)
        // Defaults to auto mode when the extra is missing; the button is then shown only in manual
        // mode.
        isAutoMode = intent.getBooleanExtra("is_auto", true)
        setButtonVisible(!isAutoMode)
        initData()
        initListener()
    }

    private fun applyStatusBar() {
        BarUtils.setStatusBarColor(
            this,
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) resources.getColor(R.color.color_614485) else Color.TRANSPARENT
        )
        BarUtils.setStatusBarLightMode(this, false)
    }

    private fun initData() {
        setPageType(41)
        val tvPhoneModelName = findViewById<TextView>(R.id.tv_phone_model_name)
        tvPhoneModelName?.text = DeviceInfoUtils.getPhoneModel()

        val deeplink = extraBean?.deepLink
        val fromSmallWidget = deeplink?.contains("small_widget") ?: false
        if (fromSmallWidget) {
            LogUtil.i("AppLog", "class = NetworkSpeedMeasureActivity,method = initData small_widget")
            this.fromSmallWidget = true
            // Increments the stored widget click counter each time the page is created from the
            // widget.
            val clickNumber =
                SPUtils.getInstance().getInt("widget_network_measure_click_number", 0)
            SPUtils.getInstance().put("widget_network_measure_click_number", clickNumber + 1)
        }

        val shapeRltSpeedTestBtn: ShapeRelativeLayout? = findViewById(R.id.shape_rlt_speed_test_btn)
        // The click runs only the delay measurement; the download test itself starts from
        // continueTest.
        shapeRltSpeedTestBtn?.clickNoRepeat {
            // 网络延迟
            requestIO {
                // Runs on an IO coroutine; the result string also goes into networkDelayText for
                // the result screen.
                val networkDelay = DeviceInfoUtils.getNetworkDelay(5, "www.baidu.com")
                LogUtil.i("AppLog", "class = NetworkSpeedMeasureActivity,method = initData net delay = $networkDelay")
                networkDelayText = networkDelay
                // View updates must happen on the main thread, so the text is posted back there.
                runOnUiThread {
                    val tvNetworkDelayState = findViewById<TextView>(R.id.tv_network_delay_state)
                    tvNetworkDelayState?.text = networkDelay
                }
            }
        }

    }



    private fun initListener() {
        backButton?.clickNoRepeat {
            onBackPressed()
        }
    }



    /**
     * 改变测速按钮的可见性
     */
    private fun setButtonVisible(visible: Boolean) {
        // GONE also removes the button from the layout, not just from view.
        findViewById<ShapeRelativeLayout?>(R.id.shape_rlt_speed_test_btn)?.let {
            it.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    /**
     * 动画动作，根据起止角度生成一个角度变化动画
     */
    private fun animatePointer(fromDegree: Int, toDegree: Int, duration: Long) {
        // The pivot is the pointer's bottom-centre in pixels, so the needle swings about its base.
        findViewById<ImageView?>(R.id.iv_test_pointer)?.let {
            // 创建旋转动画
            val rotateAnimation = RotateAnimation(
                fromDegree.toFloat(),
                toDegree.toFloat(),
                (it.width / 2).toFloat(),
                it.height.toFloat()
            ).apply {
                this.duration = duration
                // fillAfter keeps the needle at toDegree after the animation ends.
                fillAfter = true
                interpolator = DecelerateInterpolator()
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        // currentAngle changes only when an animation finishes, so a new animation
                        // started earlier begins from the last finished angle.
                        currentAngle = toDegree
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
            it.startAnimation(rotateAnimation)
        }

    }


    /**
     * 调用网络测速
     */
    private fun startSpeedTest() {
        // Stops any earlier tester so two downloads never report into the same views.
        speedTester?.stop()
        speedTester = null

        speedTester = SpeedTester(object : SpeedTestListener {
            override fun onProgress(speed: Int) {
                setPendingSpeed(speed)
                // Values above 1000 are shown in Mbps with one decimal, so 1500 becomes "1.5Mbps"
                // and 800 becomes "800Kbps".
                if (speed > 1000) {
                    val downloadSpeedText = "${String.format(Locale.US, "%.1f", speed / 1000.0f)}Mbps"
                    findViewById<TextView?>(R.id.tv_download_speed_number)?.text = downloadSpeedText
                } else {
                    val downloadSpeedText = "${String.format(Locale.US, "%d", speed)}Kbps"
                    findViewById<TextView?>(R.id.tv_download_speed_number)?.text = downloadSpeedText
                }
            }

            override fun onComplete(speed: Int) {
                // The result is stored before updateSpeedViews so navigateToQuickClean will not
                // replace it with a fallback.
                setFinalSpeed(speed)
                updateSpeedViews(speed)
                speedTester?.stop()

                Analytics.getInstance().onEvent("speedTestEnd", speed)
                startTestFlow()
            }

            // Trace: a failure at index 0 flips it to 1 and reruns against the backup; a failure
            // at 1 flips it back to 0 and moves on.
            override fun onRetry() {
                // 切换测试地址
                serverIndex = (serverIndex + 1) % 2
                speedTester?.stop()
                // Index 1 now means the first address failed: try the other once, then go on
                if (serverIndex == 1) startSpeedTest() else startTestFlow()
            }
        })

        // 根据序号选择测试地址
        val testUrl = if (serverIndex == 0) gradleUrl else backupGradleUrl
        // The tester is created before start, so every callback can reach it through speedTester.
        speedTester?.start(testUrl)
    }

    /**
     * 更新速度相关视图
     */
    private fun updateSpeedViews(speed: Int) {
        // The state label puts a space before the unit, while the large number does not.
        if (speed > 1000) {
            findViewById<TextView?>(R.id.tv_download_speed_state)?.text =
                "${String.format(Locale.US, "%.1f", speed / 1000.0f)} Mbps"
            findViewById<TextView?>(R.id.tv_download_speed_number)?.text =
                "${String.format(Locale.US, "%.1f", speed / 1000.0f)}Mbps"
        } else {
            findViewById<TextView?>(R.id.tv_download_speed_state)?.text =
                "${String.format(Locale.US, "%d", speed)} Kbps"
            findViewById<TextView?>(R.id.tv_download_speed_number)?.text =
                "${String.format(Locale.US, "%d", speed)}Kbps"
        }

        // 上传速度
        val uploadSpeed = (RandomUtil.randomInt(20, 30) * speed / 100)
        // Upload is a random 20 to 30 percent of download; for example, 50000 at 25 gives 12500,
        // shown as "12.5 Mbps".
        if (uploadSpeed > 1000) {
            findViewById<TextView?>(R.id.tv_upload_speed_state)?.text =
                "${String.format(Locale.US, "%.1f", uploadSpeed / 1000.0f)} Mbps"
        } else {
            findViewById<TextView?>(R.id.tv_upload_speed_state)?.text =
                "${String.format(Locale.US, "%d", uploadSpeed)} Kbps"
        }

        // 动画部分
        val currentSpeedAngle = calculateAngle(speed, 90 * 1000)
        // A full scale of 90000 sets the target angle, and the pointer animates to it over 1000 ms
        // from the last finished angle.
        animatePointer(currentAngle, currentSpeedAngle, 1000)
    }

    /**
     * Called from onComplete, before the views are updated.
     */
    fun setFinalSpeed(speed: Int) {
        finalSpeed = speed
    }

    /**
     * Called on every onProgress.
     */
    fun setPendingSpeed(speed: Int) {
        pendingSpeed = speed
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the download so no callbacks touch the views of a destroyed page.
        speedTester?.stop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and handed to handleExit instead of closing the page
            // directly.
            handleExit(2, 32)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()
    }

}
