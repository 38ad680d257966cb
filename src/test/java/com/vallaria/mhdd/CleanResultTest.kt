/*
 * Runs QuickCleanActivity once per parameter row, with a clean type, result arguments and a
 * cleaned flag, and checks the two texts on the animation page. It then advances main-looper time
 * by two seconds and checks that the result page shows the very same strings. Last, it checks that
 * the finish button closes the activity. Each row holds its title and hint as functions of a
 * Context, so resources resolve against the running application. The resolved strings are used as
 * whole-text regular expressions, which lets random counts match N.
 */
package com.vallaria.mhdd

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vallaria.mhdd.bean.CleanExtraBean
import com.vallaria.mhdd.constant.Constants
import com.vallaria.mhdd.ui.activity.QuickCleanActivity
import com.vallaria.mhdd.ui.fragment.QuickAnimFragment
import com.vallaria.mhdd.ui.fragment.QuickResultFragment
import com.vallaria.mhdd.util.FileSizeUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Deferring to a Context lets rows() build its expectations without one; each Text is resolved
 * inside the test against the running application.
 */
private typealias Text = (Context) -> String

/**
 * Formats a string resource with the given arguments; passing N puts the digit pattern into the
 * text, so a varying count in the shown text still matches.
 */
private fun r(id: Int, vararg args: String): Text = { it.getString(id, *args) }
/**
 * Ignores the Context and returns the pattern as written, for expectations given as literal text
 * rather than resources.
 */
private fun t(pattern: String): Text = { pattern }
/**
 * A regex for one or more digits, used where the page shows a count that differs between runs.
 */
private const val N = "\\d+"

/**
 * Job 29 and its rules: QuickCleanActivity shows QuickAnimFragment's title and hint (patterns) for
 * the clean type (through CleanTypeUtil's result type), extras and cleaned flag, then
 * QuickResultFragment with the same texts (the bean's spans or the extras); a missing type is the
 * common page.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class CleanResultTest(
    private val type: Int?, private val args: Array<String>?, private val cleaned: Boolean,
    private val title: Text, private val hint: Text
) {
    /**
     * Each row is type, result arguments, cleaned flag, title and hint. For example, type 16 with
     * no arguments expects the second big-file strings, while type 16 with "3" and "2048" expects
     * the title formatted with "3" and the hint with FileSizeUtil.formatSize(2048).
     */
    companion object {
        /**
         * JvmStatic exposes rows() as a static method, which the parameterized runner needs in
         * order to find it; the name template shows index, type and cleaned flag.
         */
        @JvmStatic
        @Parameters(name = "{index}: type {0}, cleaned {2}")
        fun rows() = listOf(
            arrayOf(null, null, false, r(R.string.clean_process_done), r(R.string.no_need_clean_process_hint)),
            arrayOf(16, null, false, r(R.string.big_file_clean_title2), r(R.string.big_file_clean_done2)),
            arrayOf(16, arrayOf("3", "2048"), false, r(R.string.big_file_clean_title, "3"),
                r(R.string.big_file_clean_done, FileSizeUtil.formatSize(2048))),
            arrayOf(9, null, false, r(R.string.app_speed_title, N), r(R.string.app_speed_done, N)),
            arrayOf(43, null, false, r(R.string.safe_wifi_title, N), r(R.string.safe_wifi_done)),
            arrayOf(43, null, true, r(R.string.safe_wifi_title2), r(R.string.safe_wifi_done2)),
            arrayOf(28, arrayOf("37", "2"), false, t("\u7f51\u7edc\u901f\u5ea6\u5df2\u63d0\u534737%"),
                t("\u5df2\u5b8c\u6210$N\u9879\u7f51\u7edc\u52a0\u901f")),
            arrayOf(66, null, true, t("\u9664\u6e7f\u5b8c\u6bd5~"), t("\u5b9a\u671f\u9664\u6e7f\u4fdd\u62a4\u624b\u673a\u5065\u5eb7")),
            arrayOf(67, null, true, t("\u9664\u5c18\u5b8c\u6bd5~"),
                t("\u5b9a\u671f\u6e05\u7406\uff0c\u7535\u8bdd\u8bed\u97f3\u66f4\u6e05\u6670")),
            arrayOf(68, null, true, t("\u9664\u5c18\u5b8c\u6bd5~"),
                t("\u6e05\u7406\u540e\u589e\u5f3a\u9ea6\u514b\u98ce\u5f55\u53d6\u6e05\u6670\u5ea6")),
            arrayOf(68, null, false, t("\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u826f\u597d"),
                t("\u5df2\u901a\u8fc7$N\u9879\u5b89\u5168\u68c0\u6d4b"))
        )
    }

    @Test
    fun showsTheTextsThenTheResult() {
        val app = RuntimeEnvironment.getApplication()
        // The intent always carries the cleaned flag and a CleanExtraBean under "extra_data"; type
        // and arguments are added only when the row has them, so the first row exercises the
        // absent-type path.
        val intent = Intent(app, QuickCleanActivity::class.java).putExtra(Constants.EXTRA_IS_CLEANED, cleaned)
            .putExtra("extra_data", CleanExtraBean("t", null))
        type?.let { intent.putExtra(Constants.EXTRA_CLEAN_TYPE, it) }
        args?.let { intent.putExtra(Constants.EXTRA_RESULT_ARGS, it) }
        // setup() drives the activity through create, start and resume, so the first fragment is
        // already attached when page() is called.
        val a = Robolectric.buildActivity(QuickCleanActivity::class.java, intent).setup().get()
        // Reads both views on each call, so calling it again after the page switch reads the
        // result fragment's views rather than a stale copy.
        fun shown() = listOf(R.id.result_title, R.id.result_hint).map { a.findViewById<TextView>(it).text.toString() }
        fun page() = a.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(page() is QuickAnimFragment)
        // the animation is halved at most once
        val full = (400 * app.resources.displayMetrics.density).toInt()
        assertTrue(a.findViewById<View>(R.id.result_anim).layoutParams.width in listOf(full, full / 2))
        val texts = shown()
        assertTrue(Regex(title(app)).matches(texts[0]) && Regex(hint(app)).matches(texts[1]))
        // Advances the paused main looper's clock by two seconds, which runs the delayed switch to
        // the result page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(page() is QuickResultFragment)
        // An exact comparison rather than the patterns, so any random number shown on the
        // animation page must carry over unchanged.
        assertEquals(texts, shown())
        a.findViewById<View>(R.id.btn_finish).performClick()
        assertTrue(a.isFinishing)
    }
}
