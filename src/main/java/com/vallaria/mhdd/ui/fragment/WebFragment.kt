/*
 * Shows the "title" argument and loads the "url" argument into a WebView that keeps navigation in
 * place.
 */
package com.vallaria.mhdd.ui.fragment

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.vallaria.mhdd.R
import com.vallaria.mhdd.base.BaseLayoutFragment

/** A web page: the "title" argument over the page of the "url" argument. */
class WebFragment : BaseLayoutFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_web

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = arguments?.getString("title")
        view.findViewById<WebView>(R.id.web_view).apply {
            webViewClient = WebViewClient()
            // A missing url returns from initView, leaving the title set and the page blank.
            loadUrl(arguments?.getString("url") ?: return)
        }
    }
}
