/*
 * Shows a banner passed as the "bannerdata" argument: its title, its image resource, and its url
 * loaded in a WebView.
 */
package com.vallaria.mhdd.ui.fragment

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.BundleCompat
import com.vallaria.mhdd.R
import com.vallaria.mhdd.base.BaseLayoutFragment
import com.vallaria.mhdd.bean.BannerResponse

/** The page of a banner ("bannerdata"): its title, its image and its url. */
class CartoonDetailFragment : BaseLayoutFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_cartoon_detail

    override fun initView(view: View) {
        // Without the banner the views keep their layout state; requireArguments throws if the
        // fragment has no arguments at all.
        val banner = BundleCompat.getParcelable(requireArguments(), "bannerdata", BannerResponse::class.java) ?: return
        view.findViewById<TextView>(R.id.tv_title).text = banner.title
        view.findViewById<ImageView>(R.id.iv_cover).setImageResource(banner.imageRes)
        view.findViewById<WebView>(R.id.web_view).apply {
            // A plain WebViewClient keeps link loads inside this WebView instead of handing them
            // to a browser.
            webViewClient = WebViewClient()
            loadUrl(banner.url)
        }
    }
}
