/*
 * Shows the guide of a clean-home tool picked by the "LbgjxHomeFragment_item" extra. Only item 4
 * has a guide; its start button opens MicrophoneDustRemovalActivity and closes the guide.
 */
package com.vallaria.mhdd.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.vallaria.mhdd.R
import com.vallaria.mhdd.bean.CleanExtraBean

/**
 * The guide of a clean-home tool, chosen by "LbgjxHomeFragment_item"; item 4 is the speaker dust
 * guide.
 */
class LbgjxGuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, so it closes too; the return stops before any layout is set.
        if (intent.getIntExtra("LbgjxHomeFragment_item", 0) != 4) {
            finish()
            return
        }
        setContentView(R.layout.activity_lbgjx_guide)
        findViewById<View>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<View>(R.id.btn_start)?.setOnClickListener {
            MicrophoneDustRemovalActivity.start(this, CleanExtraBean("guide", null))
            // Finishing here means going back from the dust page skips the guide.
            finish()
        }
    }
}
