/*
 * Shows the app's label and the version name of its own installed package.
 */
package com.vallaria.mhdd.ui.fragment

import android.view.View
import android.widget.TextView
import com.vallaria.mhdd.R
import com.vallaria.mhdd.base.BaseLayoutFragment

/** The app's name and version. */
class AboutUsFragment : BaseLayoutFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_about_us

    override fun initView(view: View) {
        val pm = mContext.packageManager
        view.findViewById<TextView>(R.id.tv_app_name).text = mContext.applicationInfo.loadLabel(pm)
        // Asks for this app's own package, which is installed whenever this code runs.
        val version = pm.getPackageInfo(mContext.packageName, 0).versionName
        view.findViewById<TextView>(R.id.tv_app_version).text = getString(R.string.app_version, version)
    }
}
