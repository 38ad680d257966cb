/*
 * Binds each tab view to a Tab so that a click sets the shared selected tab, and the observer then
 * shows that tab's page in the container. It also clears the exit flag and finishes the activity
 * once the flag turns true.
 */
package com.vallaria.mhdd.ui.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.vallaria.mhdd.R
import com.vallaria.mhdd.appViewModel
import com.vallaria.mhdd.base.BaseLayoutFragment
import com.vallaria.mhdd.util.Tab

/** The start page: a tab bar over the page of the selected tab. */
class MainFragment : BaseLayoutFragment() {

    /**
     * Indexed by Tab.ordinal, so the order must match the Tab enum; a seventh Tab would index past
     * the end and throw.
     */
    private val tabIds = intArrayOf(
        R.id.tab_home, R.id.tab_clean, R.id.tab_ranking, R.id.tab_parameters, R.id.tab_mine, R.id.tab_my
    )

    override fun getLayoutId(): Int = R.layout.fragment_main

    override fun initView(view: View) {
        Tab.values().forEach { tab ->
            view.findViewById<View>(tabIds[tab.ordinal]).setOnClickListener { appViewModel().selectedTab().value = tab }
        }
        // The observer also fires for the current value, which shows the first page.
        appViewModel().selectedTab().observe(viewLifecycleOwner) { showTab(it) }
        // A new start page is not an exit, even when the last one ended with one.
        appViewModel().exitLiveData.value = false
        // Only a true value finishes the activity; false and null are ignored.
        appViewModel().exitLiveData.observe(viewLifecycleOwner) { if (it == true) requireActivity().finish() }
    }

    private fun showTab(tab: Tab) {
        // replace removes the other tabs' pages, so only the shown tab can be found here:
        // reselecting it does nothing, while returning to an earlier tab builds a new page.
        if (childFragmentManager.findFragmentByTag(tab.name) != null) return
        val page: Fragment = when (tab) {
            Tab.HOME -> WiFiYsjsHomeFragment()
            Tab.CLEAN -> SdqldsHomeFragment()
            Tab.RANKING -> RankingFragment()
            Tab.PARAMETERS -> XsllbPhoneParametersFragment()
            Tab.MINE -> SdqldsMineFragment()
            Tab.MY -> XsllbMyFragment()
        }
        childFragmentManager.beginTransaction().replace(R.id.main_container, page, tab.name).commit()
    }
}
