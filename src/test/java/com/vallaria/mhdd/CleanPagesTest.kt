/*
 * Robolectric tests for the clean tab's launch targets, the dust removal page's back dialog and
 * play-through, SchemeRouter's routes and the file list's scan. Pages start as the app starts
 * them, through start methods or clicks. The recorded intent is then taken and built into the
 * activity, so extras pass exactly as sent. Sound, vibration and analytics logs are watched
 * through shadows. The file list test writes real files to emulated external storage and polls for
 * its background load.
 */
package com.vallaria.mhdd

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.service.MindCleanService
import com.vallaria.mhdd.ui.activity.*
import com.vallaria.mhdd.util.FileSizeUtil
import com.vallaria.mhdd.util.SchemeRouter
import com.vallaria.mhdd.util.UrlConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.libpag.PAGView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** The clean pages: clean home (17), the speaker dust page (16, 24), the router and the file list. */
@RunWith(RobolectricTestRunner::class)
class CleanPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Consumes the next started activity's intent; null when none was started.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity
    private fun name(i: Intent?) = i?.component?.className
    /**
     * A missing bean extra fails the test here.
     */
    private fun bean(i: Intent) = i.getParcelableExtra<CleanExtraBean>("extra_data")!!

    private fun dust(): MicrophoneDustRemovalActivity {
        // start records an intent with the guide notice, and the page is built from that exact
        // intent.
        MicrophoneDustRemovalActivity.start(app, CleanExtraBean("guide", null))
        return Robolectric.buildActivity(MicrophoneDustRemovalActivity::class.java, next()).setup().get()
    }

    @Test
    fun cleanHomeOpensItsPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_clean).performClick()
        idle()
        // Drops the launch-time service, so the service read after icon_home7 is that click's own.
        shadowOf(app).clearStartedServices()
        // Returns the intent the click started, failing if none.
        fun click(id: Int): Intent {
            main.findViewById<View>(id).performClick()
            return next()!!
        }
        // img_home_item1 and icon_home5 both open the APK list; the other icons open the photo,
        // video and big-file lists.
        for ((id, title) in listOf(
            R.id.img_home_item1 to R.string.apk_m, R.id.icon_home5 to R.string.apk_m,
            R.id.icon_home2 to R.string.photo_m, R.id.icon_home3 to R.string.video_m, R.id.icon_home4 to R.string.big_file_m
        )) {
            val i = click(id)
            assertEquals(FileListActivity::class.java.name, name(i))
            // create alone sets the title, so the list is not set up further.
            val list = Robolectric.buildActivity(FileListActivity::class.java, i).create().get()
            assertEquals(app.getString(title), list.findViewById<TextView>(R.id.tv_title).text.toString())
        }
        val guide = click(R.id.icon_home6)
        assertEquals(LbgjxGuideActivity::class.java.name, name(guide))
        // The guide page gets item 4, and its start button opens the dust page with the guide
        // notice.
        assertEquals(4, guide.getIntExtra("LbgjxHomeFragment_item", 0))
        val g = Robolectric.buildActivity(LbgjxGuideActivity::class.java, guide).setup().get()
        g.findViewById<View>(R.id.btn_start).performClick()
        val d = next()!!
        assertEquals(MicrophoneDustRemovalActivity::class.java.name, name(d))
        assertEquals("guide", bean(d).noticeType)
        // icon_home7 starts the clean-memory service and then quick clean with type 9, as
        // SchemeRouter's memory_speed route does.
        val quick = click(R.id.icon_home7)
        val service = shadowOf(app).nextStartedService
        assertEquals(MindCleanService::class.java.name, name(service))
        assertEquals("android.woctsxi.tpql.intent.CLEAN_MEMORY", service.action)
        assertEquals(QuickCleanActivity::class.java.name, name(quick))
        assertEquals(9, quick.getIntExtra(Constants.EXTRA_CLEAN_TYPE, 0))
    }

    @Test
    fun backKeyAsksBeforeLeaving() {
        val a = dust()
        // Each press dispatches a back key, idles, and returns the latest dialog shown.
        fun back() = a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)).let { idle(); ShadowDialog.getLatestDialog() }
        // Exit analytics messages logged under the Analytics tag, showing whether an exit was
        // recorded.
        fun exits() = ShadowLog.getLogsForTag("Analytics").filter { it.msg.startsWith("clean_exit_") }.map { it.msg }
        var dialog = back()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.exit_dialog_title), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // btn_ok closes the dialog and keeps the page, logging no exit.
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertFalse(dialog.isShowing || a.isFinishing)
        assertEquals(emptyList<String>(), exits())
        dialog = back()
        // btn_cancel leaves: the dialog closes, the page finishes and exactly one exit event is
        // logged.
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(a.isFinishing)
        assertEquals(listOf("clean_exit_0 = 2"), exits())
    }

    @Test
    fun dustRemovalPlaysThenOpensResult() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every media source reports a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        // Records each created player's shadow, so the single one can be inspected.
        ShadowMediaPlayer.setCreateListener { _, s -> players += s }
        val a = dust()
        a.findViewById<View>(R.id.btn_start).performClick()
        val anim = a.findViewById<PAGView>(R.id.anim_view)
        assertTrue(anim.isPlaying && anim.visibility == View.VISIBLE)
        assertEquals(R.raw.music_phone_dedusting, players.single().sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        // The vibration length matches the 5000 ms duration reported above.
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        assertEquals(5000L, vibrator.milliseconds)
        // Once the main looper idles, the page has moved on to quick clean.
        idle()
        val quick = next()!!
        assertEquals(QuickCleanActivity::class.java.name, name(quick))
        // Type 68 is one CleanTypeUtil.getResultType maps to 51; is_cleaned is set and the guide
        // notice carries over.
        assertEquals(68, quick.getIntExtra(Constants.EXTRA_CLEAN_TYPE, 0))
        assertTrue(quick.getBooleanExtra(Constants.EXTRA_IS_CLEANED, false))
        assertEquals("guide", bean(quick).noticeType)
        // Finishing stops the vibration and releases the player, leaving it in END.
        assertTrue(a.isFinishing && !vibrator.isVibrating)
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
    }

    @Test
    fun routerOpensThePageItNames() {
        for ((page, cls) in listOf(
            "network_speed_accelerate" to NetworkSpeedAccelerateActivity::class.java,
            "network_speed_measure" to NetworkSpeedMeasureActivity::class.java,
            "network_anti_rubbing" to NetworkAntiRubbingActivity::class.java,
            "safe_wifi" to NetworkAntiRubbingActivity::class.java,
            "memory_speed" to QuickCleanActivity::class.java
        )) {
            // Each route has notice n_<page>; network_speed_measure gives n_network_speed_measure.
            val uri = UrlConfig.prefix + page + "&notice_type=n_" + page
            SchemeRouter.open(app, uri)
            val i = next()!!
            // The first argument is the failure message naming the route.
            assertEquals(page, cls.name, name(i))
            assertEquals("n_$page", bean(i).noticeType)
            assertEquals(uri, bean(i).deepLink)
        }
        // With no arguments, speed measure still starts with is_auto set.
        SchemeRouter.open(app, UrlConfig.prefix + "network_speed_measure")
        assertTrue(next()!!.getBooleanExtra("is_auto", false))
        // Drops the memory_speed service, so the unknown-route check sees only new starts.
        shadowOf(app).clearStartedServices()
        SchemeRouter.open(app, UrlConfig.prefix + "no_such_page")
        // An unknown page starts neither an activity nor a service.
        assertNull(next())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun fileListShowsFilesOfItsKind() {
        // The emulated external storage root.
        val root = Environment.getExternalStorageDirectory()
        File(root, "DCIM").mkdirs()
        // 3000 bytes in a subfolder and a one-byte PNG with an upper-case extension must both
        // count as photos; the mp4 and apk must not.
        File(root, "DCIM/a.jpg").writeBytes(ByteArray(3000))
        File(root, "b.PNG").writeText("x")
        File(root, "c.mp4").writeText("v")
        File(root, "d.apk").writeText("p")
        // Starts the list for a title and builds it from the recorded intent.
        fun open(title: Int): ListView {
            FileListActivity.start(app, title)
            val a = Robolectric.buildActivity(FileListActivity::class.java, next()).setup().get()
            val list = a.findViewById<ListView>(R.id.list_files)
            // The adapter arrives after a background scan, so the looper is idled every 20 ms for
            // up to five seconds until it is set.
            val end = System.currentTimeMillis() + 5000
            while (list.adapter == null && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                idle()
            }
            return list
        }
        val photos = open(R.string.photo_m)
        // Each row reads its name from text1 and its size from text2.
        val rows = (0 until photos.adapter.count).map { photos.adapter.getView(it, null, photos) }.map {
            it.findViewById<TextView>(android.R.id.text1).text.toString() to it.findViewById<TextView>(android.R.id.text2).text.toString()
        }
        // Expected sizes come from FileSizeUtil: 3000 bytes is 2.93 KB and one byte is 1 B.
        assertEquals(setOf("a.jpg" to FileSizeUtil.formatSize(3000), "b.PNG" to FileSizeUtil.formatSize(1)), rows.toSet())
        val big = open(R.string.big_file_m)
        // No file written here counts as big, so the list is empty and its empty view shows the
        // empty text.
        assertEquals(0, big.adapter.count)
        assertEquals(View.VISIBLE, big.emptyView?.visibility)
        assertEquals(app.getString(R.string.file_list_empty), (big.emptyView as TextView).text.toString())
    }
}
