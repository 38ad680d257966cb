// Stand-in for the me.hgj.jetpackmvvm library's view click extension; not the library's code.
package me.hgj.jetpackmvvm.ext.view

import android.os.SystemClock
import android.view.View

private const val CLICK_INTERVAL_MS = 500L

/** Runs [action] on a click, ignoring a click within 500 ms of the last one taken. */
fun View.clickNoRepeat(action: (View) -> Unit) {
    var lastClick = -CLICK_INTERVAL_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= CLICK_INTERVAL_MS) {
            lastClick = now
            action(it)
        }
    }
}
