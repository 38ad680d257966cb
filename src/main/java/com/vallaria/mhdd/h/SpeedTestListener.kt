/*
 * Callbacks a speed test uses to report progress, the final speed or a failure.
 */
package com.vallaria.mhdd.h

/** SpeedTester's callbacks, on the main thread; speeds in Kbps. */
interface SpeedTestListener {
    fun onProgress(value: Int)

    fun onComplete(speed: Int)

    fun onRetry()
}
