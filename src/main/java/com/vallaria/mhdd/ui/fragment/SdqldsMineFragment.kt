/*
 * Turns four rows of a profile screen into navigation. Three rows open the shared web destination
 * with url and title arguments, and one goes to the about-us destination with no arguments.
 * Handlers are bound in initView through requireView. Navigation goes through
 * nav().navigateAction, using action ids from the imported R and view ids from the module's R. The
 * remaining overrides are empty or only call the superclass.
 */
package com.vallaria.mhdd.ui.fragment

import android.host.res.R
import android.os.Bundle
import android.widget.ImageView
import com.vallaria.mhdd.base.BaseVmVbFragment
import com.vallaria.mhdd.databinding.FragmentMineSdqldsBinding
import com.vallaria.mhdd.viewmodel.SdqldsMyViewModel
import me.hgj.jetpackmvvm.ext.nav
import me.hgj.jetpackmvvm.ext.navigateAction

class SdqldsMineFragment : BaseVmVbFragment<SdqldsMyViewModel, FragmentMineSdqldsBinding>() {

    companion object {}

    override fun initView(savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    // View ids come from the module's own R class, other resources from the imported R.
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.mine_item_view_1).setOnClickListener {
            // The web destination takes its page address from the url key and its heading from the
            // title key. Both keys are repeated in every bundle here, so renaming one means
            // changing all three rows.
            nav().navigateAction(R.id.action_to_webFragment, Bundle().apply {
                putString("url", "http://html.pages.example/app_tupianqinglidashi/contract/index.html")
                putString("title", "用户协议")
            })
        }
        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.mine_item_view_2).setOnClickListener {
            nav().navigateAction(R.id.action_to_webFragment, Bundle().apply {
                putString("url", "http://html.pages.example/app_tupianqinglidashi/privacy/index.html")
                putString("title", "隐私政策")
            })
        }
        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.mine_item_view_3).setOnClickListener {
            // No Bundle is passed, so the about-us destination gets no arguments.
            nav().navigateAction(R.id.action_to_aboutUsFragment)
        }
        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.mine_item_view_4).setOnClickListener {
            nav().navigateAction(R.id.action_to_webFragment, Bundle().apply {
                putString("url", "http://html.pages.example/app_tupianqinglidashi/help/index.html")
                putString("title", "意见反馈")
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * loadContent has no body, so nothing is loaded when this screen becomes visible.
     */
    override fun lazyLoadData() {
        loadContent()
    }

    override fun createObserver() {
    }

    private fun loadContent() {
    }
}
