/*
 * Defines AppUi, the shared Robolectric helpers, and tests the main shell. Covered are the
 * start-up service and home page, back behaviour, tab switching, and links from the settings, my
 * and ranking pages to web, about and detail destinations. Page checks reach into the navigation
 * host's nested fragments to find which tab page shows. Every click idles the main looper, so
 * navigation and posted work finish before assertions.
 */
package com.vallaria.mhdd

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.Navigation
import com.vallaria.mhdd.bean.BannerResponse
import com.vallaria.mhdd.service.MindCleanService
import com.vallaria.mhdd.ui.activity.MainActivity
import com.vallaria.mhdd.ui.fragment.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.vallaria.mhdd.AppUi.click
import com.vallaria.mhdd.AppUi.idle
import com.vallaria.mhdd.AppUi.launch
import com.vallaria.mhdd.AppUi.nav
import com.vallaria.mhdd.AppUi.page
import com.vallaria.mhdd.AppUi.text

/** The app's test helpers (in an object: other helpers' top-level names can't clash). */
object AppUi {
    /**
     * Runs everything queued on the paused main looper.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** MainActivity as the launcher starts it. */
    fun launch(): MainActivity {
        val c = RuntimeEnvironment.getApplication()
        // The package's launch intent, so the activity receives what a launcher would send.
        val i = c.packageManager.getLaunchIntentForPackage(c.packageName)
        return Robolectric.buildActivity(MainActivity::class.java, i).setup().get().also { idle() }
    }

    /**
     * Idles after each click so navigation and posted work complete before the caller asserts.
     */
    fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun MainActivity.nav() = Navigation.findNavController(this, R.id.host_fragment)
    /**
     * Three levels: the nav host, then its current destination as primary navigation fragment,
     * then the fragment in that destination's main_container, which is the current tab page. Null
     * when the container is empty.
     */
    fun MainActivity.page() = supportFragmentManager.findFragmentById(R.id.host_fragment)!!.childFragmentManager
        .primaryNavigationFragment!!.childFragmentManager.findFragmentById(R.id.main_container)
}

@RunWith(RobolectricTestRunner::class)
class AppShellTest {

    /**
     * Back goes through the dispatcher, so registered callbacks handle it as a real back press
     * would.
     */
    private fun MainActivity.back() = onBackPressedDispatcher.onBackPressed().also { idle() }

    @Test
    fun startShowsHomeAndBackGoesUpThenExits() {
        val a = launch()
        // Launch starts MindCleanService with its scan-all action.
        val s = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(MindCleanService::class.java.name, s.component!!.className)
        assertEquals("android.woctsxi.tpql.intent.SCAN_ALL_BY_USER", s.action)
        assertEquals(R.id.MainFragment, a.nav().currentDestination!!.id)
        assertTrue(a.page() is WiFiYsjsHomeFragment)
        // About, then back, returns to MainFragment without finishing.
        a.nav().navigate(R.id.action_to_aboutUsFragment); idle()
        a.back()
        assertEquals(R.id.MainFragment, a.nav().currentDestination!!.id)
        assertFalse(a.isFinishing)
        // A second back on MainFragment posts exit through the shared view model and finishes the
        // activity.
        a.back()
        assertEquals(true, appViewModel().exitLiveData.value)
        assertTrue(a.isFinishing)
    }

    @Test
    fun tabWordsShowTheirPagesAndNetworkTestGoesHome() {
        val a = launch()
        // Each tab shows its word and its page class; home comes after mine, so its click is a
        // real switch.
        listOf(
            Triple(R.id.tab_clean, "清理", SdqldsHomeFragment::class.java),
            Triple(R.id.tab_ranking, "排行", RankingFragment::class.java),
            Triple(R.id.tab_parameters, "参数", XsllbPhoneParametersFragment::class.java),
            Triple(R.id.tab_mine, "设置", SdqldsMineFragment::class.java),
            Triple(R.id.tab_home, "首页", WiFiYsjsHomeFragment::class.java),
            Triple(R.id.tab_my, "我的", XsllbMyFragment::class.java),
        ).forEach { (id, word, page) ->
            assertEquals(word, a.text(id))
            a.click(id)
            assertEquals(page, a.page()!!.javaClass)
        }
        // From the my page, the network test image brings the home page back.
        a.click(R.id.img_network_test)
        assertTrue(a.page() is WiFiYsjsHomeFragment)
    }

    /** Clicks [id] on the [tab] page and checks the web page it opens; then back. */
    private fun MainActivity.web(tab: Int, id: Int, url: String?, title: String) {
        click(tab); click(id)
        // A null url means the about page is expected, checked by destination and version text.
        if (url == null) {
            assertEquals(R.id.aboutUsFragment, nav().currentDestination!!.id)
            assertEquals("版本 1.0", text(R.id.tv_app_version))
        } else {
            assertEquals(R.id.webFragment, nav().currentDestination!!.id)
            assertEquals(title, text(R.id.tv_title))
            // The WebView shadow records the URL of the last load.
            assertEquals(url, shadowOf(findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
        // Back returns to the main page, so each call starts from a fresh tab click.
        back()
    }

    @Test
    fun mineRowsOpenWebAndAbout() {
        val a = launch()
        // Settings rows open the agreement, privacy and help documents under one base, then the
        // about page.
        val u = "http://html.pages.example/app_tupianqinglidashi/"
        a.web(R.id.tab_mine, R.id.mine_item_view_1, u + "contract/index.html", "用户协议")
        a.web(R.id.tab_mine, R.id.mine_item_view_2, u + "privacy/index.html", "隐私政策")
        a.web(R.id.tab_mine, R.id.mine_item_view_4, u + "help/index.html", "意见反馈")
        a.web(R.id.tab_mine, R.id.mine_item_view_3, null, "")
    }

    @Test
    fun myRowsOpenWebAndAbout() {
        val a = launch()
        // The my tab uses its own base but opens the same three documents and the about page.
        val u = "http://html.app-docs.example/app_tupianqinglidashi/"
        a.web(R.id.tab_my, R.id.rl_user_agreement, u + "contract/index.html", "用户协议")
        a.web(R.id.tab_my, R.id.rl_privacy_agreement, u + "privacy/index.html", "隐私政策")
        a.web(R.id.tab_my, R.id.rl_feedback, u + "help/index.html", "意见反馈")
        a.web(R.id.tab_my, R.id.rl_about_us, null, "")
    }

    @Test
    fun rankingBannersOpenCartoonDetail() {
        val a = launch()
        val u = "http://static.content.example/H5_xiaoshuo/"
        // The first image carries banner 3 and the third banner 1, each with its own page and
        // number.
        listOf(
            R.id.img_ranking_item1 to BannerResponse("热血神探", R.drawable.img_home_banner3, u + "f.html", 3),
            R.id.img_ranking_item2 to BannerResponse("鬼手神偷", R.drawable.img_home_banner2, u + "g.html", 2),
            R.id.img_ranking_item3 to BannerResponse("神秘脚印", R.drawable.img_home_banner1, u + "e.html", 1),
        ).forEach { (id, banner) ->
            a.click(R.id.tab_ranking); a.click(id)
            assertEquals(R.id.cartoonDetailFragment, a.nav().currentDestination!!.id)
            // The detail destination gets the whole banner as a parcelable under bannerdata,
            // compared by equality.
            @Suppress("DEPRECATION")
            assertEquals(banner, a.nav().currentBackStackEntry!!.arguments!!.getParcelable<BannerResponse>("bannerdata"))
            assertEquals(banner.title, a.text(R.id.tv_title))
            assertEquals(banner.url, shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
            // Back returns to main, so the next pass clicks the ranking tab afresh.
            a.back()
        }
    }
}
