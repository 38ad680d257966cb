/*
 * View visibility helpers that ignore a null view, plus helpers that post a block to the main
 * looper or run it on a new thread.
 */
package com.vallaria.mhdd.ext

import android.os.Handler
import android.os.Looper
import android.view.View
import kotlin.concurrent.thread

object ViewExt {
    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }
}

/** Runs the block on the main thread after the delay. */
fun delayMain(ms: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, ms)
}

/** Runs the block off the main thread. */
fun requestIO(block: () -> Unit) {
    // Starts a new thread on every call.
    thread { block() }
}
