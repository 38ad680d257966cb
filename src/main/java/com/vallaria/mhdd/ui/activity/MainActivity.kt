/*
 * Hosts the main navigation screen. On setup it tints the status and navigation bars with the main
 * color, installs a back handler, attaches a database source to the DatabaseCleanManager singleton
 * and starts MindCleanService with a scan action. Back presses move up the navigation graph from
 * any destination other than MainFragment. On MainFragment, or when no destination is current,
 * they set the shared exitLiveData to true and do not finish the activity themselves.
 */
package com.vallaria.mhdd.ui.activity

import android.content.Intent
import android.os.Bundle
import android.woctsxi.tpql.R
import androidx.activity.OnBackPressedCallback
import androidx.navigation.Navigation
import com.blankj.utilcode.util.BarUtils
import com.vallaria.mhdd.appViewModel
import com.vallaria.mhdd.base.BaseVmVbActivity
import com.vallaria.mhdd.databaseclean.DatabaseCleanManager
import com.vallaria.mhdd.databinding.ActivityMainBinding
import com.vallaria.mhdd.service.MindCleanService
import com.vallaria.mhdd.viewmodel.MainViewModel

class MainActivity : BaseVmVbActivity<MainViewModel, ActivityMainBinding>() {

    override fun initView(savedInstanceState: Bundle?) {
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.transparentStatusBar(this)
        BarUtils.setNavBarColor(this, resources.getColor(R.color.color_main))
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_main))
        // The callback is registered with this activity as its lifecycle owner, so it is tied to
        // the activity's lifecycle rather than added globally.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val controller = Navigation.findNavController(this@MainActivity, R.id.host_fragment)
                val destinationId = controller.currentDestination?.id
                if (destinationId != null && destinationId != R.id.MainFragment) {
                    controller.navigateUp()
                } else {
                    appViewModel().exitLiveData.value = true
                }
            }
        })

        // The source is built from this activity and attached to the same singleton before the
        // scan service is started below.
        val dataSource = DatabaseCleanManager.getInstance().provideDatabaseSource(this)
        DatabaseCleanManager.getInstance().attachDataSource(dataSource)
        startScanService()
    }

    private fun startScanService() {
        // Any exception from building the intent or starting the service is caught and dropped, so
        // a failed start never aborts initView.
        try {
            val intent = Intent(this, MindCleanService::class.java)
            intent.action = "android.woctsxi.tpql.intent.SCAN_ALL_BY_USER"
            startService(intent)
        } catch (th: Throwable) {
        }
    }

    override fun createObserver() {
    }

}
