/*
 * Writes files of chosen sizes under external storage, starts MindCleanService with action
 * intents, and checks the broadcasts, CleanListManager's lists and SPUtils values that follow. run
 * builds the action name, starts the service and hands over to waitFor. waitFor pumps the main
 * looper with real sleeps until a broadcast for the expected action carries event "complete". The
 * lists live in the CleanListManager singleton, so a scan fills them and a later clean in the same
 * test consumes them. SPUtils is cleared before each test so stored sizes and flags start empty.
 */
package com.vallaria.mhdd

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.vallaria.mhdd.constant.Constants.EXTRA_CLEAN_RESULT
import com.vallaria.mhdd.constant.Constants.EXTRA_CLEAN_TYPE
import com.vallaria.mhdd.manager.CleanListManager
import com.vallaria.mhdd.service.MindCleanService
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.RandomAccessFile

/** MindCleanService's scan and clean jobs (JOBS 3-14) on files written under external storage. */
@RunWith(RobolectricTestRunner::class)
class DataServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val lists = CleanListManager.getInstance()
    /**
     * 10 MiB, the boundary probed for large files: a file one byte smaller is not listed, one of
     * exactly this size is.
     */
    private val mb10 = 10L * 1024 * 1024
    private lateinit var svc: MindCleanService

    @Before
    fun setUp() = SPUtils.getInstance().clear()

    /**
     * Creates parent directories, then sets the length without writing content, giving a file of
     * exactly size bytes; the default of 1 keeps the file non-empty.
     */
    private fun file(rel: String, size: Long = 1) = File(Environment.getExternalStorageDirectory(), rel).apply {
        parentFile!!.mkdirs()
        RandomAccessFile(this, "rw").use { it.setLength(size) }
    }

    /**
     * Comparing sets of paths ignores the order in which the service lists files.
     */
    private fun paths(vararg f: File) = f.map { it.path }.toSet()

    /** Starts the service with the action as callers do; the broadcasts until [done] says "complete". */
    private fun run(action: String, done: String = action, type: Int? = null): List<Intent> {
        // Clearing first means waitFor sees only the broadcasts caused by this start.
        shadowOf(app).clearBroadcastIntents()
        val intent = Intent("android.woctsxi.tpql.intent.$action")
        type?.let { intent.putExtra(EXTRA_CLEAN_TYPE, it) }
        // Every start uses start id 1; the service is kept in svc so a test can check whether it
        // stopped itself.
        svc = Robolectric.buildService(MindCleanService::class.java, intent).create().startCommand(0, 1).get()
        return waitFor(done)
    }

    private fun waitFor(done: String): List<Intent> {
        // A five-second deadline in wall-clock time, since the service's work runs off the test
        // thread.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only actions with the app's prefix are kept, so framework broadcasts are neither
            // returned nor counted.
            val got = shadowOf(app).broadcastIntents.filter { it.action!!.startsWith("android.woctsxi") }
            // Returns every collected broadcast, progress ones included, so callers can count
            // them.
            if (got.any { it.action!!.endsWith(".$done") && it.getStringExtra("event") == "complete" }) return got
            Thread.sleep(20)
        }
        throw AssertionError("no $done complete")
    }

    /**
     * Reads the last broadcast and returns -1 when the extra is absent, so a missing result fails
     * the size checks instead of reading as zero.
     */
    private fun freed(b: List<Intent>) = b.last().getLongExtra(EXTRA_CLEAN_RESULT, -1)

    @Test
    fun scanThenCleanByType() {
        // Junk is 10 + 20 = 30 bytes; the upper-case extension shows that the match ignores case.
        val junk = paths(file("a/x.log", 10), file("b/y.TMP", 20))
        // Names that merely contain the letters, a .txt, a file one byte under the limit, and
        // media files above it all stay out of both lists.
        val keep = listOf(file("a/catalog"), file("a/atmp"), file("a/z.txt"), file("big/under.bin", mb10 - 1),
            file("big/v.mp4", 2 * mb10), file("big/p.JPG", 2 * mb10), file("big/s.mp3", 2 * mb10))
        // The only file listed as large: exactly 10 MiB and not a video, picture or audio file.
        val big = file("big/at.bin", mb10)
        run("SCAN_ALL_BY_USER", "SCAN_FINSISH")
        assertTrue(shadowOf(svc).isStoppedBySelf)
        assertEquals(junk, lists.defaultCleanList.toSet())
        // Two broadcasts for the one large file, one of them the completion.
        assertEquals(2, run("LARGE_FILE").size)
        assertEquals(listOf(big.path), lists.specialCleanList)

        // Type 16 cleans only the special list, freeing the 10 MiB file and leaving the default
        // list as it was.
        assertEquals(mb10, freed(run("CLEAN", type = 16)))
        assertFalse(big.exists())
        assertTrue(lists.specialCleanList.isEmpty())
        assertEquals(junk, lists.defaultCleanList.toSet())
        // Type 3 cleans the default list: 10 + 20 = 30 bytes.
        assertEquals(30L, freed(run("CLEAN", type = 3)))
        assertTrue(junk.none { File(it).exists() } && keep.all { it.exists() })
        assertTrue(lists.defaultCleanList.isEmpty())
    }

    @Test
    fun scanEndKeepsTheServiceForALaterStart() {
        shadowOf(app).clearBroadcastIntents()
        // The scan gets start id 1 and the clean start id 2, delivered to the same service
        // instance.
        val c = Robolectric.buildService(MindCleanService::class.java, Intent("android.woctsxi.tpql.intent.SCAN_ALL"))
            .create().startCommand(0, 1)
        c.withIntent(Intent("android.woctsxi.tpql.intent.CLEAN")).startCommand(0, 2)
        waitFor("CLEAN")
        // the stop names the scan's own start, so the clean started after it goes on
        assertEquals(1, shadowOf(c.get()).stopSelfId)
    }

    @Test
    fun cleanWithoutTypeCleansDefaultList() {
        val log = file("x.log", 5)
        val big = file("big.bin", mb10)
        run("SCAN_BY_ALARM", "SCAN_FINSISH")
        run("LARGE_FILE")
        // A clean with no type uses only the default list: the 5-byte log is freed, and the listed
        // big file survives.
        assertEquals(5L, freed(run("CLEAN")))
        assertTrue(!log.exists() && big.exists())
    }

    @Test
    fun mediaScansAndApk() {
        // Counts follow from these files: photos are a.jpg, b.PNG and the thumbnail, so 3; videos
        // 2; thumbnails 1. Only the top-level tencent/MicroMsg file is counted, and names without
        // a real .apk extension are ignored.
        listOf("DCIM/a.jpg", "DCIM/b.PNG", "DCIM/.thumbnails/t.jpg", "DCIM/v.mp4", "DCIM/w.MKV", "DCIM/n.txt",
            "tencent/MicroMsg/m.dat", "x/tencent/MicroMsg/n.dat", "d/apk.txt", "d/xapk").forEach { file(it) }
        // The empty file and the empty directory f make up the two redundancy hits.
        file("e/empty.txt", 0)
        File(Environment.getExternalStorageDirectory(), "f").mkdirs()
        val apks = paths(file("d/a.apk"), file("d/s/b.APK"))
        mapOf("PHOTO" to "photos found: 3", "SHORT_VIDEO" to "videos found: 2", "QUICK_PHOTO_CACHE" to
            "thumbnails found: 1", "SCAN_WECHAT" to "wechat found: 1", "REDUNDANCY" to "empty found: 2").forEach { (a, m) ->
            run(a)
            // These scans report through log lines under CleanPresenterImpl, so the counts are
            // read from ShadowLog rather than from broadcasts.
            assertTrue(m, ShadowLog.getLogsForTag("CleanPresenterImpl").any { it.msg == m })
        }
        val b = run("APK")
        // Each found APK sends its path under APK_PATH and the last broadcast is the completion: 2
        // + 1 = 3.
        assertEquals(apks, b.dropLast(1).map { it.getStringExtra("android.woctsxi.tpql.intent.APK_PATH") }.toSet())
        assertEquals(3, b.size)
    }

    @Test
    fun quickCacheThenQuickClean() {
        // Directories named cache in either case are cleaned in full, with 100 + 50 = 150 bytes; a
        // file whose name only starts with cache, or a file under another directory, stays.
        val cache = paths(file("app/cache/c1", 100), file("app/Cache/d/c2", 50))
        val keep = listOf(file("app/cachefile", 7), file("app/data/c", 7))
        run("QUICK_CACHE")
        assertEquals(cache, lists.quickCleanList.toSet())
        // The quick scan stores its total under quick_cache_size.
        assertEquals(150L, SPUtils.getInstance().getLong("quick_cache_size"))
        assertEquals(150L, freed(run("QUICK_CLEAN_CACHE")))
        assertTrue(cache.none { File(it).exists() } && keep.all { it.exists() })
        assertTrue(lists.quickCleanList.isEmpty())
        // A quick clean records a flag and a positive time in SPUtils.
        assertTrue(SPUtils.getInstance().getBoolean("quick_cleaned"))
        assertTrue(SPUtils.getInstance().getLong("quick_clean_time") > 0)
    }

    @Test
    fun cleanMemoryKillsOtherApps() {
        val am = app.getSystemService(ActivityManager::class.java)
        // Two processes, one of them the app itself; only the other package may be killed.
        shadowOf(am).setProcesses(listOf(RunningAppProcessInfo("com.other", 2, arrayOf("com.other")),
            RunningAppProcessInfo(app.packageName, 1, arrayOf(app.packageName))))
        // This job completes under a different action, CLEAN_MEMORY_RESULT, and reports its result
        // as a string rather than a byte count.
        val r = run("CLEAN_MEMORY", "CLEAN_MEMORY_RESULT").last()
        // The shadow records the package last passed to killBackgroundProcesses.
        assertEquals("com.other", shadowOf(am).backgroundPackage)
        assertNotNull(r.getStringExtra(EXTRA_CLEAN_RESULT))
    }
}
