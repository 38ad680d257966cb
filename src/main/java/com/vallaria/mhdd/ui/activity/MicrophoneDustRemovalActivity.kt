/*
 * Runs a timed microphone dust-removal screen. Tapping the start button puts the button in a busy
 * state and starts three things: a PAG animation loaded from assets, a raw sound through
 * MusicPlayer and a 5000 ms vibration. When the animation ends and no ad is showing, the
 * base-class exitCleaning and finishPage are called. navigateToQuickClean is the override that
 * records cleaning type 152 and opens QuickCleanActivity with type 68 and the extra bean. The back
 * key, back presses, navigation and onDestroy each stop the music and the vibration, so neither
 * outlives the screen.
 */
package com.vallaria.mhdd.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.woctsxi.tpql.R
import com.blankj.utilcode.util.BarUtils
import com.vallaria.mhdd.YoYoApplication
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.constant.CleanConstant
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.util.LogUtil
import com.vallaria.mhdd.util.MusicPlayer
import com.vallaria.mhdd.widget.ShapeAnimButton
import me.hgj.jetpackmvvm.ext.util.getVibrator
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * 功能描述：麦克风除尘
 */
class MicrophoneDustRemovalActivity : CleanBaseActivity() {

    companion object {

        private val TAG = MicrophoneDustRemovalActivity::class.java.simpleName

        /**
         * The bean goes under "extra_data", the same key navigateToQuickClean uses when forwarding
         * it. FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an
         * activity.
         */
        fun start(context: Context, bean: CleanExtraBean) {
            val starter = Intent(context, MicrophoneDustRemovalActivity::class.java)
            starter.putExtra("extra_data", bean)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    private var btnStart: ShapeAnimButton? = null

    private var imgGoBack: ImageView? = null

    private var animView: PAGView? = null

    private var earpieceDustingAnim: ImageView? = null

    private var tvSeeAd: TextView? = null
    private var imgSeeAd: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_microphone_dust_removal)

        btnStart = findViewById(R.id.btn_start)
        imgGoBack = findViewById(R.id.img_go_back)
        animView = findViewById(R.id.anim_view)
        earpieceDustingAnim = findViewById(R.id.img_earpiece_dusting_anim)
        tvSeeAd = findViewById(R.id.tv_see_ad)
        imgSeeAd = findViewById(R.id.img_see_ad)

        btnStart?.setStyle(
            1, Color.WHITE
        )
        btnStart?.setText("开始除尘")

        setClickListeners()

        setupStatusBar()
    }

    private fun setupStatusBar() {
        BarUtils.setStatusBarColor(
            this, if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) resources.getColor(R.color.color_green) else Color.TRANSPARENT
        )
        BarUtils.setStatusBarLightMode(this, false)
    }

    /**
     * 处理按钮点击事件
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setClickListeners() {
        // 开始除尘按钮点击事件
        btnStart?.setOnClickListener { view ->
            startDusting(view)
        }

        // 返回按钮点击事件
        imgGoBack?.setOnClickListener { view ->
            onBackClick(view)
        }
    }

    /**
     * The PAG view replaces the static image for the duration of the run.
     */
    private fun startDusting(view: View) {
        btnStart?.stopAnim()
        btnStart?.setText("正在除尘")
        btnStart?.background = resources.getDrawable(R.drawable.btn_earpice_dusting_bacfff)
        playAnimation()
        animView?.visibility = View.VISIBLE
        earpieceDustingAnim?.visibility = View.GONE

        // 禁止继续重复点击
        btnStart?.isClickable = false

        playDustingMusic()

        // The vibrator may be null, and then nothing vibrates. The 5000 ms one-shot is cancelled
        // early in navigateToQuickClean, onBackPressed, onKeyDown and onDestroy.
        getVibrator()?.vibrate(5000)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun playAnimation() {
        animView?.addPAGFlushListener {
            onAnimationFlush()
        }
        animView?.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView) {}

            override fun onAnimationEnd(view: PAGView) {
                LogUtil.i("DevLog", "class = MicrophoneDustRemovalActivity,method = onAnimationEnd")
                // While an ad is showing, this callback does nothing more and the page stays open.
                if (!isAdShowing()) {
                    finishAndNavigate()
                }
            }

            override fun onAnimationRepeat(view: PAGView) {}
            override fun onAnimationCancel(view: PAGView) {}
            override fun onAnimationUpdate(view: PAGView?) {}
        })
        // The composition is loaded through the application's asset manager, not the activity's.
        val pagFile = PAGFile.Load(YoYoApplication.instance.assets, "microphone_dust_removal.pag")
        animView?.composition = pagFile
        animView?.play()
    }

    private fun onAnimationFlush() {
    }

    private fun playDustingMusic() {
        MusicPlayer.play(R.raw.music_phone_dedusting)
    }

    private fun finishAndNavigate() {
        exitCleaning()
        finishPage()
    }

    /**
     * 跳转到轻加速
     */
    override fun navigateToQuickClean() {
        // The base-class step runs first, and then sound, animation and vibration are stopped
        // before the next screen opens.
        super.navigateToQuickClean()
        MusicPlayer.stop()
        animView?.stop()
        getVibrator()?.cancel()
        // showWay is set only when extraBean is non-null and needShowWay is true. The same bean
        // object is then put into the outgoing intent.
        extraBean?.let { extraBean ->
            if (needShowWay) {
                extraBean.showWay = CleanConstant.SHOW_WAY
            }
        }
        // The type marked here, 152, differs from the type sent to QuickCleanActivity, 68.
        // EXTRA_IS_CLEANED is always true, whereas NetworkAntiRubbingActivity reads its flag
        // before marking.
        markCleaned(152)
        val intent = Intent(YoYoApplication.instance, QuickCleanActivity::class.java)
        intent.putExtra(Constants.EXTRA_CLEAN_TYPE, 68)
        intent.putExtra(Constants.EXTRA_IS_CLEANED, true)
        intent.putExtra("extra_data", extraBean)
        startActivity(intent)
        finish()
    }

    /**
     * The on-screen back arrow reaches this method through onBackClick. The exit is recorded with
     * 2 after the base handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        recordExit(2)
        MusicPlayer.stop()
        getVibrator()?.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A back key press is consumed here by returning true. It stops sound and vibration and
        // hands the exit to handleExit(2, 32).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MusicPlayer.stop()
            getVibrator()?.cancel()
            handleExit(2, 32)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Teardown runs after super.onDestroy. btnStart is cleared so the view is not held after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        animView?.stop()
        getVibrator()?.cancel()
        btnStart = null
        MusicPlayer.stop()
    }

}
