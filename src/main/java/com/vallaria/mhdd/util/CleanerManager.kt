/*
 * Runs tasks in order on one lazily made single-thread executor. release shuts it down, letting
 * tasks already queued finish, and the next execute makes a fresh one. Both methods lock the
 * object, so they never race over the field.
 */
package com.vallaria.mhdd.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The presenter's single worker; release() shuts it down and the next use makes a new one. */
object CleanerManager {
    private var executor: ExecutorService? = null

    @Synchronized
    fun execute(task: Runnable) {
        (executor ?: Executors.newSingleThreadExecutor().also { executor = it }).execute(task)
    }

    @Synchronized
    fun release() {
        executor?.shutdown()
        executor = null
    }
}
