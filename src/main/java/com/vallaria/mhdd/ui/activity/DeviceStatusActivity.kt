/*
 * Opens XgzcMineFragment full screen with the argument "intent_extra_back_show" set to true.
 */
package com.vallaria.mhdd.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.vallaria.mhdd.ui.fragment.XgzcMineFragment

/** The device status page: XgzcMineFragment with its back button. */
class DeviceStatusActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = XgzcMineFragment().apply { arguments = bundleOf("intent_extra_back_show" to true) }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
