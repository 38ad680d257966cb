/*
 * Base activity for the clean pages: on create it reads the CleanExtraBean and source type from
 * the intent and stamps the start time, and it tracks whether the page is resumed. Subclasses set
 * the page type, which tags the timing and exit events sent to Analytics, and override
 * navigateToQuickClean to go to their next page. A back press goes first to the last visible
 * fragment that implements OnBackPressListener, and is swallowed while back is disabled. The
 * companion reads and writes the cleaned flags through CleanRepository.
 */
package com.vallaria.mhdd.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.vallaria.mhdd.R
import com.vallaria.mhdd.YoYoApplication
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.data.CleanRepository
import com.vallaria.mhdd.dialog.ConfirmDialog
import com.vallaria.mhdd.util.Analytics

/**
 * Base of the clean pages: the bean and source they were opened with, the exit dialog, the back
 * handling and the hook to the next page.
 */
open class CleanBaseActivity : AppCompatActivity() {

    companion object {
        /**
         * Static so Java code such as CleanBaseFragment can check or set a flag without holding an
         * activity.
         */
        @JvmStatic
        fun isCleaned(type: Int): Boolean = CleanRepository.getInstance(YoYoApplication.getContext()).isCleaned(type)

        @JvmStatic
        fun markCleaned(type: Int) {
            CleanRepository.getInstance(YoYoApplication.getContext()).markCleaned(type)
        }
    }

    interface OnBackPressListener {
        /**
         * Returns true when the fragment used up the press; this class always passes flag 0.
         */
        fun onBackHandled(flag: Int): Boolean
    }

    var titleView: TextView? = null
    var backButton: ImageView? = null
    var extraBean: CleanExtraBean? = null
    /**
     * 0 when the intent has no source extra.
     */
    var cleanOriginSource = 0
    var startTime = 0L
    /**
     * True only between onResume and onPause.
     */
    var isReadyToStart = false
        private set
    /**
     * False when there is no bean or the bean has no deep link.
     */
    val needShowWay: Boolean
        get() = extraBean?.deepLink != null

    /**
     * Stays 0 until setPageType is called, and it names the events, e.g. type 3 gives
     * "clean_time_3".
     */
    private var pageType = 0
    private var backEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extraBean = intent.getParcelableExtra("extra_data")
        cleanOriginSource = intent.getIntExtra(Constants.EXTRA_SOURCE_TYPE, 0)
        startTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        isReadyToStart = true
    }

    override fun onPause() {
        super.onPause()
        isReadyToStart = false
    }

    fun setPageType(type: Int) {
        pageType = type
    }

    /** No ad SDK in this build. */
    fun isAdShowing(): Boolean = false

    /** Ends the cleaning run: reports how long it took. */
    fun exitCleaning() {
        // Reports the milliseconds since onCreate stamped startTime.
        Analytics.getInstance().onEvent("clean_time_$pageType", System.currentTimeMillis() - startTime)
    }

    /** Goes on to the next page once, however many of the page's runs end. */
    fun finishPage() {
        // Once finish() has been called, later calls no longer navigate.
        if (!isFinishing) navigateToQuickClean()
    }

    /** The next page; each clean page overrides it. */
    open fun navigateToQuickClean() {
    }

    fun recordExit(from: Int) {
        Analytics.getInstance().onEvent("clean_exit_$pageType", from)
    }

    /** The exit dialog: keep going closes it, quit records the exit and closes the page. */
    fun handleExit(from: Int, flag: Int) {
        // from is what recordExit reports when the user quits.
        val dialog = ConfirmDialog(this, R.layout.dialog_confirm)
        dialog.setTitleText(R.string.exit_dialog_title)
            .setContent(getString(R.string.exit_dialog_content))
            .setOkText(R.string.exit_dialog_keep)
            .setCancelText(R.string.exit_dialog_quit)
            .setOkClickListener { dialog.dismiss() }
            .setCancelClickListener {
                // The dialog is dismissed before the page finishes so its window goes first.
                dialog.dismiss()
                recordExit(from)
                finish()
            }
            .show()
    }

    fun setTitleBarVisible(visible: Boolean) {
        // GONE hides the views without keeping their space; a view that is not set is skipped.
        val visibility = if (visible) View.VISIBLE else View.GONE
        titleView?.visibility = visibility
        backButton?.visibility = visibility
    }

    fun setBackEnabled(enabled: Boolean) {
        backEnabled = enabled
    }

    fun setStatusBarDarkMode(dark: Boolean) {
        // true asks BarUtils for light mode, meaning dark status-bar icons.
        BarUtils.setStatusBarLightMode(this, dark)
    }

    fun setStatusBarColor(color: Int) {
        BarUtils.setStatusBarColor(this, color)
    }

    override fun onBackPressed() {
        // The last visible fragment in the list is the one on top, so it gets the first chance at
        // the press.
        val shown = supportFragmentManager.fragments.lastOrNull { it.isVisible }
        if (shown is OnBackPressListener && shown.onBackHandled(0)) {
            return
        }
        // With back disabled the press is dropped, but only after the fragment has had its chance.
        if (!backEnabled) {
            return
        }
        super.onBackPressed()
    }
}
