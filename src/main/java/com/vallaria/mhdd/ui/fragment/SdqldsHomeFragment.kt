/*
 * Wires seven image tiles on a home screen to their destinations. Four open in-app pages through
 * SchemeRouter, with a page name in the query. Two start FileListActivity with R.string.photo_m or
 * R.string.video_m. One starts LbgjxGuideActivity with an int extra. Listeners are attached in
 * initView through requireView, so the view must already exist when the base class calls it.
 * lazyLoadData only calls loadContent, which has no body.
 */
package com.vallaria.mhdd.ui.fragment

import android.content.Intent
import android.host.res.R
import android.os.Bundle
import android.widget.ImageView
import com.vallaria.mhdd.base.BaseVmVbFragment
import com.vallaria.mhdd.databinding.FragmentHomeSdqldsBinding
import com.vallaria.mhdd.ui.activity.FileListActivity
import com.vallaria.mhdd.ui.activity.LbgjxGuideActivity
import com.vallaria.mhdd.util.SchemeRouter
import com.vallaria.mhdd.viewmodel.SdqldsViewModel

class SdqldsHomeFragment : BaseVmVbFragment<SdqldsViewModel, FragmentHomeSdqldsBinding>() {

    companion object {}

    override fun initView(savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    // View ids come from the module's own R class, other resources from the imported R.
    private fun bindClickListeners() {
        // This tile and icon_home5 pass the same apk_list page name, so both lead to one
        // destination.
        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.img_home_item1).setOnClickListener {
            SchemeRouter.open(context, "clearmaster://__PKG_NAME__/page?pageName=apk_list")
        }

        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.icon_home2).setOnClickListener {
            // The fragment's context is nullable and is passed as-is to FileListActivity.start.
            // The string resource id is the only thing that differs from the next tile.
            FileListActivity.start(context, R.string.photo_m)
        }

        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.icon_home3).setOnClickListener {
            FileListActivity.start(context, R.string.video_m)
        }

        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.icon_home4).setOnClickListener {
            SchemeRouter.open(context, "clearmaster://__PKG_NAME__/page?pageName=big_file_clean")
        }

        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.icon_home5).setOnClickListener {
            SchemeRouter.open(context, "clearmaster://__PKG_NAME__/page?pageName=apk_list")
        }

        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.icon_home6).setOnClickListener {
            // Uses activity as the Intent context. LbgjxGuideActivity receives the key
            // LbgjxHomeFragment_item with the value 4, so any change here has to match how that
            // activity reads the extra.
            val intent = Intent(activity, LbgjxGuideActivity::class.java)
            intent.putExtra("LbgjxHomeFragment_item", 4)
            startActivity(intent)
        }

        requireView().findViewById<ImageView>(com.vallaria.mhdd.R.id.icon_home7).setOnClickListener {
            SchemeRouter.open(context, "clearmaster://__PKG_NAME__/page?pageName=memory_speed")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * loadContent is empty, so lazy loading fetches nothing for this screen.
     */
    override fun lazyLoadData() {
        loadContent()
    }

    override fun createObserver() {
    }

    private fun loadContent() {
    }
}
