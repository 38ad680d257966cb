/*
 * Gives the whole process one AppViewModel, kept outside any ViewModelStore and keyed weakly by
 * the application, holding the exit flag, the selected tab (starting at HOME) and an event stream
 * for tab fragments.
 */
package com.vallaria.mhdd

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallaria.mhdd.util.Tab
import java.util.WeakHashMap

/** The state shared by the activity and the tab pages. */
class AppViewModel : ViewModel() {

    val exitLiveData = MutableLiveData<Boolean>()

    private val tab = MutableLiveData(Tab.HOME)

    private val events = EventLiveData()

    fun selectedTab(): MutableLiveData<Tab> = tab

    fun eventBus(): EventLiveData = events

    class EventLiveData : LiveData<Any>() {
        fun observeInFragment(fragment: Fragment, observer: Observer<Any>) {
            // Binds to the fragment's view lifecycle, so delivery stops when its view is
            // destroyed; it may be called only while that view exists.
            observe(fragment.viewLifecycleOwner, observer)
        }
    }
}

private val instances = WeakHashMap<YoYoApplication, AppViewModel>()

/** The one AppViewModel of the running application. */
fun appViewModel(): AppViewModel = instances.getOrPut(YoYoApplication.instance) { AppViewModel() }
