/*
 * Hosts a confirm dialog in an activity of its own so that it can be opened from a non-activity
 * context. OK routes to a scheme made of UrlConfig.prefix and the tag, while cancel and back just
 * close; each path dismisses the dialog before finishing the activity.
 */
package com.vallaria.mhdd.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vallaria.mhdd.R
import com.vallaria.mhdd.dialog.ConfirmDialog
import com.vallaria.mhdd.util.SchemeRouter
import com.vallaria.mhdd.util.UrlConfig

/**
 * The clean dialog the service shows on unlock: OK opens the page of its tag, cancel and back
 * close it.
 */
class CleanDialogActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_TAG = "tag"

        @JvmStatic
        fun start(context: Context, tag: String) {
            val starter = Intent(context, CleanDialogActivity::class.java)
            starter.putExtra(EXTRA_TAG, tag)
            // NEW_TASK is required when the context passed in is not an activity.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no tag extra this is null, and the string concatenation below then writes "null"
        // after the prefix.
        val tag = intent.getStringExtra(EXTRA_TAG)
        val dialog = ConfirmDialog(this, R.layout.dialog_confirm)
        dialog.setTitleText(R.string.clean_dialog_title)
            .setContent(getString(R.string.clean_dialog_content))
            .setOkText(R.string.clean_dialog_ok)
            .setCancelText(R.string.clean_dialog_cancel)
            .setOkClickListener {
                dialog.dismiss()
                // Routes before finishing, while this activity is still a live context.
                SchemeRouter.open(this, UrlConfig.prefix + tag)
                finish()
            }
            .setCancelClickListener {
                dialog.dismiss()
                finish()
            }
            .setBackPressListener {
                dialog.dismiss()
                finish()
            }
            .bindKeyListener()
            .show()
    }
}
