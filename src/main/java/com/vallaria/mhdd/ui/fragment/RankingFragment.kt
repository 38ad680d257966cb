/*
 * Shows three fixed ranking entries and, when one is tapped, opens the cartoon detail destination
 * with a hard-coded BannerResponse for that entry. The click handlers are bound in lazyLoadData,
 * not initView, so taps do nothing until the base class calls that hook. The event bus observer in
 * createObserver has an empty handler, and the other lifecycle overrides only call the superclass.
 */
package com.vallaria.mhdd.ui.fragment

import android.host.res.R
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.vallaria.mhdd.appViewModel
import com.vallaria.mhdd.base.BaseVmVbFragment
import com.vallaria.mhdd.bean.BannerResponse
import com.vallaria.mhdd.databinding.FragmentRankingBinding
import com.vallaria.mhdd.viewmodel.MineViewModel
import me.hgj.jetpackmvvm.ext.nav
import me.hgj.jetpackmvvm.ext.navigateAction
import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat

class RankingFragment : BaseVmVbFragment<MineViewModel, FragmentRankingBinding>() {

    private val tag = "RankingFragment"

    private var sortMode: String = "0"

    private val items = ArrayList<String>()

    /**
     * Subscribes to the shared event bus with this fragment as the owner; the handler body is
     * empty, so every event that arrives is ignored.
     */
    override fun createObserver() {
        appViewModel().eventBus().observeInFragment(this) {
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun lazyLoadData() {
        // One handler serves all three images. The when compares the clicked view by identity
        // against each binding field, so a view that is not listed matches no branch and nothing
        // happens.
        setOnclickNoRepeat(mViewBind.imgRankingItem1, mViewBind.imgRankingItem2, mViewBind.imgRankingItem3) {
            when (it) {
                mViewBind.imgRankingItem1 -> { LogUtils.iTag("DevLog","class = RankingFragment,method = imgRankingItem1View")
                    // Each branch builds the same kind of payload: a title, a drawable, a page URL
                    // and a number. Only these values differ between the three items. The detail
                    // destination receives the payload under the key bannerdata, so that key must
                    // match the key the destination reads.
                    val bannerResponse = BannerResponse("热血神探",R.drawable.img_home_banner3,"http://static.content.example/H5_xiaoshuo/f.html",3)
                    nav().navigateAction(R.id.action_to_cartoonDetailFragment, Bundle().apply { putParcelable("bannerdata",bannerResponse)})
                }
                mViewBind.imgRankingItem2 -> { LogUtils.iTag("DevLog","class = RankingFragment,method = imgRankingItem2View")
                    val bannerResponse = BannerResponse("鬼手神偷",R.drawable.img_home_banner2,"http://static.content.example/H5_xiaoshuo/g.html",2)
                    nav().navigateAction(R.id.action_to_cartoonDetailFragment, Bundle().apply { putParcelable("bannerdata",bannerResponse)})
                }
                mViewBind.imgRankingItem3 -> { LogUtils.iTag("DevLog","class = RankingFragment,method = imgRankingItem3View")
                    val bannerResponse = BannerResponse("神秘脚印",R.drawable.img_home_banner1,"http://static.content.example/H5_xiaoshuo/e.html",1)
                    nav().navigateAction(R.id.action_to_cartoonDetailFragment, Bundle().apply { putParcelable("bannerdata",bannerResponse)})
                }
            }

        }
    }


    /**
     * Like onPause, onDestroyView and onDestroy below, this adds nothing beyond the superclass
     * behaviour.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
