/*
 * Lists files of one kind chosen by a title string resource. The resource picks the filter in
 * accepts; the list is built off the main thread with requestIO from a new CleanDataSource and
 * shown in a two-line SimpleAdapter of name and formatted size.
 */
package com.vallaria.mhdd.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vallaria.mhdd.R
import com.vallaria.mhdd.data.CleanDataSource
import com.vallaria.mhdd.data.CleanSettings
import com.vallaria.mhdd.ext.requestIO
import com.vallaria.mhdd.presenter.CleanPresenterImpl
import com.vallaria.mhdd.util.FileSizeUtil
import java.io.File

/**
 * The files of one kind (photos, videos, APKs or big files, named by the title), each with its
 * size.
 */
class FileListActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_TITLE = "title_res"

        fun start(context: Context?, titleRes: Int) {
            // A null context is ignored; NEW_TASK lets a non-activity context start the page.
            if (context == null) return
            val starter = Intent(context, FileListActivity::class.java)
            starter.putExtra(EXTRA_TITLE, titleRes)
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_list)
        // A missing extra falls back to the APK title, which also selects the APK filter.
        val titleRes = intent.getIntExtra(EXTRA_TITLE, R.string.apk_m)
        findViewById<TextView>(R.id.tv_title)?.setText(titleRes)
        val listView = findViewById<ListView>(R.id.list_files)
        requestIO {
            // The map keys "name" and "size" must match the from array given to SimpleAdapter.
            val rows = CleanDataSource().listFiles { it.isFile && accepts(titleRes, it) }.map {
                mapOf("name" to it.name, "size" to FileSizeUtil.formatSize(it.length()))
            }
            // The adapter is set on the UI thread because views may only be touched there.
            runOnUiThread {
                // tv_empty shows in place of the list when there are no rows.
                listView?.emptyView = findViewById(R.id.tv_empty)
                listView?.adapter = SimpleAdapter(
                    this, rows, android.R.layout.simple_list_item_2,
                    arrayOf("name", "size"), intArrayOf(android.R.id.text1, android.R.id.text2)
                )
            }
        }
    }

    private fun accepts(titleRes: Int, f: File): Boolean = when (titleRes) {
        R.string.photo_m -> CleanPresenterImpl.hasSuffix(f, *CleanPresenterImpl.IMAGE_SUFFIXES)
        R.string.video_m -> CleanPresenterImpl.hasSuffix(f, *CleanPresenterImpl.VIDEO_SUFFIXES)
        // Reads the threshold from CleanSettings, not the presenter's in-memory value, and unlike
        // the presenter's scan it also counts media files.
        R.string.big_file_m -> f.length() >= CleanSettings.getInstance().largeFileThreshold
        else -> CleanPresenterImpl.hasSuffix(f, ".apk")
    }
}
