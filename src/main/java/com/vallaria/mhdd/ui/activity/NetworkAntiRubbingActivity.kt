/*
 * Shows a four-step anti-rubbing network check. A PAG animation and a chain of ValueAnimators run
 * side by side, and the chain moves one row of NetworkSpeedAccelerateAdapter from state 1 to state
 * 2 every second. Whichever finishes first while no ad is showing calls finishAndNavigate, and its
 * isFinishing guard keeps the later caller from repeating the exit. navigateToQuickClean reads
 * whether type 128 was already cleaned and then marks it. It also turns the index and count extras
 * into an optional result through RandomUtil.randomInt and opens QuickCleanActivity with type 43.
 */
package com.vallaria.mhdd.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.woctsxi.tpql.R
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.hjq.shape.view.ShapeTextView
import com.vallaria.mhdd.YoYoApplication
import com.vallaria.mhdd.adapter.NetworkSpeedAccelerateAdapter
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.bean.CommonCleanBean
import com.vallaria.mhdd.constant.CleanConstant
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.util.RandomUtil
import com.vallaria.mhdd.widget.NoTouchRecyclerview
import me.hgj.jetpackmvvm.ext.view.clickNoRepeat
import org.libpag.PAGFile
import org.libpag.PAGView

//防蹭网检测
class NetworkAntiRubbingActivity : CleanBaseActivity() {

    companion object {
        private const val EXTRA_DATA = "extra_data"
        /**
         * The index and count extras are read back in navigateToQuickClean, where each defaults to
         * 0 when absent.
         */
        fun start(context: Context, bean: CleanExtraBean, index: Int, count: Int) {
            val starter = Intent(context, NetworkAntiRubbingActivity::class.java)
            starter.putExtra(EXTRA_DATA, bean)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            starter.putExtra(CleanConstant.EXTRA_INDEX, index)
            starter.putExtra(CleanConstant.EXTRA_COUNT, count)
            context.startActivity(starter)
        }
    }

    private val TAG = "NetworkAntiRubbingActivity"

    private var speedAdapter: NetworkSpeedAccelerateAdapter? = null

    /**
     * This is the same list instance the adapter displays, so the animator chain and the rows
     * share the same bean objects.
     */
    private var items: MutableList<CommonCleanBean> = ArrayList()


    /**
     * Each row gets a cumulative even share of 100. With four items the step is 25, so the
     * percentages are 25, 50, 75 and 100, and animateNextItem animates between neighbouring
     * values.
     */
    private fun createItems(): List<CommonCleanBean> {
        val items: MutableList<CommonCleanBean> = ArrayList()
        items.add(CommonCleanBean("WiFi平台防监听"))
        items.add(CommonCleanBean("密码未被分享"))
        items.add(CommonCleanBean("成功拦截试图连接设备数"))
        items.add(CommonCleanBean("WiFi设备连接数"))
        val everyPercent = 100F / items.size
        var percent = everyPercent
        for (bean in items) {
            bean.percentage = percent
            percent += everyPercent
        }
        return items
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_speed_accelerate_layout)
        setupStatusBar()
        initViews()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setupStatusBar() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, false)
    }

    /**
     * This must run after setContentView, because every lookup here and in setupViews reads the
     * inflated layout.
     */
    fun initViews() {
        titleView = findViewById(R.id.tv_title)
        backButton = findViewById(R.id.iv_back)
        setupViews()
        setupBackButton()
    }

    /**
     * This is the index of the row currently animating. It equals items.size once the chain has
     * finished.
     */
    private var currentIndex = 0

    private var finishing = false

    private fun setupViews() {
        val viewHeadBg = findViewById<ShapeTextView>(com.vallaria.mhdd.R.id.view_head_bg)
        viewHeadBg?.shapeDrawableBuilder?.setSolidGradientColors(
            resources.getColor(R.color.color_3e9cfe),
            resources.getColor(R.color.color_1e70fa)
        )?.intoBackground()
        // This local shadows the titleView field set in initViews and looks up the same view id.
        val titleView = findViewById<AppCompatTextView>(com.vallaria.mhdd.R.id.tv_title)
        titleView?.text = "防蹭网检测"

        // Page type 43 is the same value sent as EXTRA_CLEAN_TYPE in navigateToQuickClean.
        setPageType(43)
        items.clear()
        items.addAll(createItems())
        speedAdapter = NetworkSpeedAccelerateAdapter()
        findViewById<NoTouchRecyclerview>(com.vallaria.mhdd.R.id.recycler_view)?.layoutManager = LinearLayoutManager(this)
        // A zero change duration makes each notifyItemChanged from the chain redraw its row
        // immediately instead of cross-fading.
        findViewById<NoTouchRecyclerview>(com.vallaria.mhdd.R.id.recycler_view)?.itemAnimator?.changeDuration = 0
        findViewById<NoTouchRecyclerview>(com.vallaria.mhdd.R.id.recycler_view)?.adapter = speedAdapter
        speedAdapter?.items = items

        // The PAG animation and the item chain run side by side. Each one's end calls
        // finishAndNavigate when no ad is showing; only the first one goes on.
        setupAnimation()

        animateNextItem()
    }

    private fun setupBackButton() {
        backButton?.clickNoRepeat { onBackPressed() }
    }

    /**
     * The flag is set only when the activity is already finishing at onStop, and once set it never
     * clears.
     */
    private fun markFinishing() {
        if (finishing) return
        if (isFinishing) {
            finishing = true
        }
    }

    override fun onStop() {
        super.onStop()
        markFinishing()
    }


    private fun setupAnimation() {
        findViewById<PAGView>(com.vallaria.mhdd.R.id.anim_speed_view)?.addPAGFlushListener { onAnimationFlush() }
        findViewById<PAGView>(com.vallaria.mhdd.R.id.anim_speed_view)?.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationStart(view: PAGView) {

            }

            override fun onAnimationEnd(view: PAGView) {
                if (!isAdShowing()) {
                    finishAndNavigate()
                }
            }

            override fun onAnimationRepeat(view: PAGView) {
            }

            override fun onAnimationCancel(view: PAGView) {
            }

            override fun onAnimationUpdate(view: PAGView?) {
            }
        })
        // The composition is loaded from the activity's own assets.
        val pagFile = PAGFile.Load(assets, "anti_rubbing_net_animation.pag")
        findViewById<PAGView>(com.vallaria.mhdd.R.id.anim_speed_view)?.composition = pagFile
        findViewById<PAGView>(com.vallaria.mhdd.R.id.anim_speed_view)?.play()
    }

    private fun onAnimationFlush() {
    }


    /**
     * 依次播放每一项的检测进度，全部完成后进入下一页
     */
    private fun animateNextItem() {
        if (items.size > currentIndex) {
            val bean = items[currentIndex]
            bean.curState = 1
            speedAdapter?.notifyItemChanged(currentIndex)

            // Each step starts where the previous one ended. For example, row 0 animates from 0 to
            // 25 and row 1 from 25 to 50, so all four rows take about four seconds.
            val animator = ValueAnimator.ofFloat(
                if (currentIndex == 0) 0f else items[currentIndex - 1].percentage, bean.percentage
            )
            animator.interpolator = LinearInterpolator()
            animator.addListener(object : AnimatorListenerAdapter() {
                // The row is notified before currentIndex is incremented, so the notification
                // targets the row that just finished. The next step then starts from this
                // callback.
                override fun onAnimationEnd(animation: Animator) {
                    bean.curState = 2
                    speedAdapter?.notifyItemChanged(currentIndex)
                    currentIndex++
                    animateNextItem()
                }
            })
            animator.duration = 1000
            animator.start()
        } else {
            // If an ad is showing when the chain ends, nothing here navigates.
            if (!isAdShowing()) {
                finishAndNavigate()
            }
        }
    }

    private fun finishAndNavigate() {
        // Once finish has been called, the later of the two end callbacks returns here instead of
        // repeating exitCleaning and finishPage.
        if (isFinishing) return
        exitCleaning()
        finishPage()
    }

    override fun navigateToQuickClean() {
        // Read before markCleaned(128) below records this run.
        val cleaned = isCleaned(128)
        LogUtils.iTag("DevLog", "class = NetworkAntiRubbingActivity,method = next 跳转到下一页 isCleaned=" + cleaned)
        extraBean?.let { extraBean ->
            if (needShowWay) {
                extraBean.showWay = CleanConstant.SHOW_WAY
            }
        }
        // Here, intent is still the activity's launch intent, because the local intent declared
        // below only shadows it from that point on.
        val r = RandomUtil.randomInt(intent.getIntExtra(CleanConstant.EXTRA_INDEX, 0), intent.getIntExtra(CleanConstant.EXTRA_COUNT, 0))
        val array = arrayOfNulls<String>(1)
        // Only a positive r is passed on. For example, r = 3 gives the array ["3"], while r ≤ 0
        // leaves one null entry.
        if (r > 0) {
            array[0] = r.toString()
        }
        markCleaned(128)
        val intent = Intent(YoYoApplication.instance, QuickCleanActivity::class.java)
        intent.putExtra(Constants.EXTRA_CLEAN_TYPE, 43)
        // This sends the value read before markCleaned(128), not after it.
        intent.putExtra(Constants.EXTRA_IS_CLEANED, cleaned)
        intent.putExtra(EXTRA_DATA, extraBean)
        intent.putExtra(Constants.EXTRA_RESULT_ARGS, array)
        startActivity(intent)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // A back key press is consumed and routed to handleExit(2, 32).
            handleExit(2, 32)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The PAG view is looked up again by id and stopped after the base teardown.
        findViewById<PAGView>(com.vallaria.mhdd.R.id.anim_speed_view)?.stop()
    }

}
