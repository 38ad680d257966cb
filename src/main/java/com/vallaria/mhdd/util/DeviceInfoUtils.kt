/*
 * Gathers device facts for display. Memory comes from ActivityManager, storage from StatFs on the
 * data directory, and screen size, camera count, CPU cores and build fields from their system
 * sources. Byte counts are formatted through FileSizeUtil. Every call queries the system anew;
 * nothing is cached. getNetworkDelay runs the ping command and blocks the calling thread until it
 * exits.
 */
package com.vallaria.mhdd.util

import android.app.ActivityManager
import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.blankj.utilcode.util.ScreenUtils
import com.vallaria.mhdd.YoYoApplication
import kotlin.math.roundToInt
import kotlin.math.sqrt

/** Readable facts about this phone for the device status and parameter pages. */
object DeviceInfoUtils {

    /**
     * Fills a fresh MemoryInfo on each call, so values reflect the moment of the call.
     */
    private fun memoryInfo(): ActivityManager.MemoryInfo {
        val am = YoYoApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
    }

    private fun dataStat() = StatFs(Environment.getDataDirectory().path)

    /**
     * Used is total minus available: 8 GiB total with 3 GiB available formats as 5 GB.
     */
    fun getUsedMemory(): String = memoryInfo().let { FileSizeUtil.formatSize(it.totalMem - it.availMem) }

    fun getAvailableSpace(): String = FileSizeUtil.formatSize(dataStat().availableBytes)

    fun getTotalSpace(): String = FileSizeUtil.formatSize(dataStat().totalBytes)

    fun getScreenSizeInches(): Double {
        val dm = YoYoApplication.getContext().resources.displayMetrics
        // Pixels divided by the physical dots per inch on each axis give inches. The diagonal
        // follows by Pythagoras, so 3 by 4 inches gives 5.
        val w = ScreenUtils.getScreenWidth() / dm.xdpi.toDouble()
        val h = ScreenUtils.getScreenHeight() / dm.ydpi.toDouble()
        return sqrt(w * w + h * h)
    }

    fun getCameraInfo(): String {
        val cm = YoYoApplication.getContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Counts camera ids the CameraManager lists, followed by a unit word.
        return "${cm.cameraIdList.size}个摄像头"
    }

    fun getCpuCoreCount(): Int = Runtime.getRuntime().availableProcessors()

    fun getPhoneModel(): String = Build.MODEL

    fun secondItemSubTitle(): String = "Android " + Build.VERSION.RELEASE

    fun fifthItemSubTitle(): String = Build.HARDWARE

    fun seventhItemSubTitle(): String = FileSizeUtil.formatSize(memoryInfo().totalMem)

    /** The average ping time to the host, or a failure text when ping can't reach it. */
    fun getNetworkDelay(count: Int, host: String): String = try {
        // Merging stderr into stdout lets one read drain both streams, so the process can't stall
        // on an unread error pipe.
        val process = ProcessBuilder("ping", "-c", count.toString(), host).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().use { it.readText() }
        process.waitFor()
        // Takes the second number of the min/avg/max summary after "= ". For "= 10.1/23.6/40.2/5.0
        // ms" that is 23.6, shown rounded as 24ms.
        val avg = Regex("= [\\d.]+/([\\d.]+)/").find(output)?.groupValues?.get(1)
        // Output with no summary, such as when no reply arrived, yields the failure text, as does
        // any exception from starting or reading the process.
        if (avg != null) "${avg.toDouble().roundToInt()}ms" else "检测失败"
    } catch (e: Exception) {
        "检测失败"
    }
}
