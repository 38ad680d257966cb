/*
 * Builds a settings-style page whose rows open web pages or other destinations through the
 * navigation controller, and it resets the status bar color whenever the page resumes. initView
 * attaches one shared click handler to five views. The handler finds the tapped view by comparing
 * it with fresh lookups of the same ids. The status bar color is set from both onFragmentResume
 * and onResume, through updateStatusBarBg.
 */
package com.vallaria.mhdd.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.woctsxi.tpql.R

import com.blankj.utilcode.util.BarUtils
import com.vallaria.mhdd.R as AppR
import com.vallaria.mhdd.appViewModel
import com.vallaria.mhdd.base.BaseLayoutFragment
import com.vallaria.mhdd.util.LogUtil
import com.vallaria.mhdd.util.Tab

import me.hgj.jetpackmvvm.ext.nav
import me.hgj.jetpackmvvm.ext.navigateAction
import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat

class XsllbMyFragment : BaseLayoutFragment() {

    companion object {
        private const val TAG = "XsllbMyFragment---"
    }

    override fun getLayoutId(): Int = R.layout.fragment_xsllb_my

    override fun initView(view: View) {
        LogUtil.i(TAG, "initView")

        // One block serves all five views and receives the tapped view as it.
        setOnclickNoRepeat(
            this.view?.findViewById<ImageView>(AppR.id.img_network_test),
            this.view?.findViewById<RelativeLayout>(AppR.id.rl_user_agreement),
            this.view?.findViewById<RelativeLayout>(AppR.id.rl_privacy_agreement),
            this.view?.findViewById<RelativeLayout>(AppR.id.rl_about_us),
            this.view?.findViewById<RelativeLayout>(AppR.id.rl_feedback)
        ) {
            // when compares it with each lookup by equality and runs the first match, so a view
            // that is not listed does nothing.
            when (it) {
                this.view?.findViewById<ImageView>(AppR.id.img_network_test) -> {
                    // postValue sets the shared tab selection asynchronously, so observers switch
                    // to the home tab on a later main-thread pass.
                    appViewModel().selectedTab().postValue(Tab.HOME)
                }

                this.view?.findViewById<RelativeLayout>(AppR.id.rl_user_agreement) -> {
                    // Each web row sends the page address under "url" and a heading under "title"
                    // to the same web destination; only these two values differ across the three
                    // web rows.
                    val bundle = Bundle().apply {
                        putString("url", "http://html.app-docs.example/app_tupianqinglidashi/contract/index.html")
                        putString("title", "用户协议")
                    }
                    nav().navigateAction(R.id.action_to_webFragment, bundle)
                }

                this.view?.findViewById<RelativeLayout>(AppR.id.rl_privacy_agreement) -> {
                    val bundle = Bundle().apply {
                        putString("url", "http://html.app-docs.example/app_tupianqinglidashi/privacy/index.html")
                        putString("title", "隐私政策")
                    }
                    nav().navigateAction(R.id.action_to_webFragment, bundle)
                }

                this.view?.findViewById<RelativeLayout>(AppR.id.rl_about_us) -> {
                    nav().navigateAction(R.id.action_to_aboutUsFragment)
                }

                this.view?.findViewById<RelativeLayout>(AppR.id.rl_feedback) -> {
                    val bundle = Bundle().apply {
                        putString("url", "http://html.app-docs.example/app_tupianqinglidashi/help/index.html")
                        putString("title", "意见反馈")
                    }
                    nav().navigateAction(R.id.action_to_webFragment, bundle)
                }
            }
        }
    }

    override fun onFragmentResume(first: Boolean) {
        LogUtil.i(TAG, "onFragmentResume")
        BarUtils.setStatusBarColor(requireActivity(), Color.parseColor("#F3F3F3"))
    }

    /**
     * Sets the same status bar color as onFragmentResume. requireActivity throws if the fragment
     * is not attached, so this is only called from lifecycle points where it is.
     */
    fun updateStatusBarBg(from: Int) {
        LogUtil.i(TAG, "updateStatusBarBg")
        BarUtils.setStatusBarColor(requireActivity(),Color.parseColor("#F3F3F3"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reapplies the status bar color every time the page comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        updateStatusBarBg(0)
    }

}
