/*
 * Routes a page URI to the activity its pageName query parameter names. The notice_type parameter
 * and the full URI are wrapped into a CleanExtraBean that each page receives. The memory_speed
 * route also starts MindCleanService with its clean-memory action before opening the quick clean
 * page with clean type 9. Unknown or absent page names only log, and a null context does nothing.
 */
package com.vallaria.mhdd.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vallaria.mhdd.R
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.service.MindCleanService
import com.vallaria.mhdd.ui.activity.FileListActivity
import com.vallaria.mhdd.ui.activity.NetworkAntiRubbingActivity
import com.vallaria.mhdd.ui.activity.NetworkSpeedAccelerateActivity
import com.vallaria.mhdd.ui.activity.NetworkSpeedMeasureActivity
import com.vallaria.mhdd.ui.activity.QuickCleanActivity

/**
 * Opens the page a route names (UrlConfig.prefix + page name), handing it the route's notice type
 * and the route itself as its deep link.
 */
object SchemeRouter {
    private const val TAG = "SchemeRouter"

    @JvmStatic
    fun open(context: Context?, uri: String) {
        if (context == null) return
        val parsed = Uri.parse(uri)
        // getQueryParameter returns null for an absent notice_type, so the bean then carries only
        // the deep link.
        val bean = CleanExtraBean(parsed.getQueryParameter("notice_type"), uri)
        when (val page = parsed.getQueryParameter("pageName")) {
            "network_speed_accelerate" -> NetworkSpeedAccelerateActivity.start(context, bean)
            "network_speed_measure" -> NetworkSpeedMeasureActivity.start(context, bean, true)
            "network_anti_rubbing", "safe_wifi" -> NetworkAntiRubbingActivity.start(context, bean, 0, 0)
            "memory_speed" -> {
                context.startService(
                    Intent(context, MindCleanService::class.java).setAction("android.woctsxi.tpql.intent.CLEAN_MEMORY")
                )
                val intent = Intent(context, QuickCleanActivity::class.java)
                // 9 is the type CleanTypeUtil.getResultType maps to result page 1.
                intent.putExtra(Constants.EXTRA_CLEAN_TYPE, 9)
                intent.putExtra("extra_data", bean)
                // The context may be the application rather than an activity, and starting an
                // activity from a non-activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            "apk_list" -> FileListActivity.start(context, R.string.apk_m)
            "big_file_clean" -> FileListActivity.start(context, R.string.big_file_m)
            else -> LogUtil.i(TAG, "unknown page $page: $uri")
        }
    }
}
