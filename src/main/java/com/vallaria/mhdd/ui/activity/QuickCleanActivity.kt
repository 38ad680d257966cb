/*
 * Shows the quick-clean animation fragment for the clean type, result arguments and cleaned flag
 * taken from the intent, inside the base clean page.
 */
package com.vallaria.mhdd.ui.activity

import android.os.Bundle
import com.vallaria.mhdd.R
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.ui.fragment.QuickAnimFragment

/**
 * Shows the quick-clean animation of a clean type, then (through the fragment) its result.
 */
class QuickCleanActivity : CleanBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_clean)
        // Only on first creation, so a restored fragment is not stacked with a new one.
        if (savedInstanceState == null) {
            // Missing extras give type 0, null result arguments and not cleaned.
            val fragment = QuickAnimFragment.newInstance(
                intent.getIntExtra(Constants.EXTRA_CLEAN_TYPE, 0),
                intent.getStringArrayExtra(Constants.EXTRA_RESULT_ARGS),
                intent.getBooleanExtra(Constants.EXTRA_IS_CLEANED, false), 0, extraBean
            )
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
    }

    /** The animation runs without the title bar. */
    fun prepareAnimPage() {
        setTitleBarVisible(false)
    }
}
