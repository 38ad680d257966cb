/*
 * Checks that an ACTION_USER_PRESENT broadcast may start CleanDialogActivity, and that the time
 * windows in CleanPrefs, stored in SPUtils, decide when. Before each test, SPUtils is cleared and
 * the service is created, since the dialog only follows an unlock while the service runs. unlock
 * sends the broadcast, runs the main looper and returns the next started activity, or null.
 * dialogPage opens the dialog activity with that intent, clicks one button and expects the
 * activity to finish.
 */
package com.vallaria.mhdd

import android.app.ActivityManager
import android.content.Intent
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.service.MindCleanService
import com.vallaria.mhdd.ui.activity.CleanDialogActivity
import com.vallaria.mhdd.ui.activity.FileListActivity
import com.vallaria.mhdd.util.CleanPrefs
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** JOB 15: the clean dialog on unlock while MindCleanService runs, its checks and CleanPrefs' windows. */
@RunWith(RobolectricTestRunner::class)
class DataTriggerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = CleanPrefs.getInstance()
    private val sp = SPUtils.getInstance()

    @Before
    fun setUp() {
        sp.clear()
        Robolectric.buildService(MindCleanService::class.java).create()
    }

    private fun unlock(): Intent? {
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity consumes the intent, so each call sees only starts made since the
        // previous one.
        return shadowOf(app).nextStartedActivity
    }

    private fun dialogPage(i: Intent, button: Int): CleanDialogActivity {
        val a = Robolectric.buildActivity(CleanDialogActivity::class.java, i).setup().get()
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        d.findViewById<View>(button).performClick()
        assertTrue(a.isFinishing)
        return a
    }

    @Test
    fun unlockShowsDialogForAnOpenTag() {
        val now = System.currentTimeMillis()
        val tags = listOf(Constants.SCREEN_TAG_1, Constants.SCREEN_TAG_2, Constants.SCREEN_TAG_3, Constants.SCREEN_TAG_4,
            Constants.SCREEN_TAG_5, Constants.SCREEN_TAG_6, Constants.SCREEN_TAG_7)
        // Every tag gets the current time, so no tag is due.
        tags.forEach { prefs.setScreenShowTime(it, now) }
        val before = sp.all.toMap()
        // A drawn tag whose screen time is not due shows nothing and writes nothing.
        repeat(100) {
            assertNull(unlock())
            assertEquals(before, sp.all)
        }
        // Only SCREEN_TAG_3 becomes due; up to 300 unlocks are tried until it is drawn.
        prefs.setScreenShowTime(Constants.SCREEN_TAG_3, 0)
        val shown = (1..300).firstNotNullOfOrNull { unlock() }
        assertEquals(CleanDialogActivity::class.java.name, shown!!.component!!.className)
        // A shown dialog stores both the last dialog time and the screen time of its tag.
        assertTrue(sp.getLong("last_dialog_time") >= now)
        assertTrue(sp.getLong("screen_show_time_" + Constants.SCREEN_TAG_3) >= now)

        // The same intent opens the dialog twice: OK starts FileListActivity with the apk title
        // resource, while cancel starts nothing.
        dialogPage(shown, R.id.btn_ok)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(FileListActivity::class.java.name, page.component!!.className)
        assertEquals(R.string.apk_m, page.getIntExtra("title_res", 0))
        dialogPage(shown, R.id.btn_cancel)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun failedChecksShowNothing() {
        val recent = System.currentTimeMillis() - 60_000
        // One minute ago is inside the 30-minute window, so nothing is shown and only that value
        // is stored.
        prefs.setLastDialogTime(recent)
        assertNull(unlock())
        assertEquals(mapOf("last_dialog_time" to recent), sp.all)

        sp.clear()
        // With no running processes the check also fails, and nothing is written.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        assertNull(unlock())
        assertTrue(sp.all.isEmpty())
    }

    @Test
    fun prefsWindows() {
        // The clean window is 30 minutes after the last dialog: t + 1,799,999 is refused and t +
        // 1,800,000 is accepted. The screen window is 3 hours, or 10,800,000 ms, per tag; a tag
        // never stored is due at once.
        val t = 1_000_000_000L
        prefs.setLastDialogTime(t)
        assertFalse(prefs.isCleanTime(t + 30 * 60_000 - 1))
        assertTrue(prefs.isCleanTime(t + 30 * 60_000))
        prefs.setScreenShowTime("a", t)
        assertFalse(prefs.isScreenTime("a", t + 3 * 3600_000 - 1))
        assertTrue(prefs.isScreenTime("a", t + 3 * 3600_000))
        assertTrue(prefs.isScreenTime("b", t))
    }
}
