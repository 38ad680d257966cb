/*
 * The worker field marks the current run: the read loop and every posted callback compare it with
 * the running thread, so stop() or a new start() silences an older run. Progress is measured over
 * intervals of at least PROGRESS_MS, and the result over the whole run.
 */
package com.vallaria.mhdd.h

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A download speed test: a worker thread GETs the url and reads it up to MAX_BYTES or MAX_MS,
 * reporting to the listener on the main thread. stop() ends it with no further callback.
 */
class SpeedTester(private val listener: SpeedTestListener) {

    companion object {
        /**
         * 8 × 1024 × 1024 = 8,388,608 bytes.
         */
        private const val MAX_BYTES = 8L * 1024 * 1024
        private const val MAX_MS = 5000L
        private const val PROGRESS_MS = 200L
        private const val TIMEOUT_MS = 5000
    }

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var worker: Thread? = null

    fun start(url: String) {
        val thread = Thread { download(url) }
        worker = thread
        thread.start()
    }

    fun stop() {
        worker = null
    }

    private fun download(url: String) {
        val self = Thread.currentThread()
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            val input = connection.inputStream
            val buffer = ByteArray(16 * 1024)
            val begin = now()
            var total = 0L
            var lastTime = begin
            var lastTotal = 0L
            // stop() is noticed only between reads; a blocked read can hold the thread up to the
            // read timeout.
            while (worker === self && total < MAX_BYTES) {
                val n = input.read(buffer)
                if (n < 0) break
                total += n
                val time = now()
                if (time - lastTime >= PROGRESS_MS) {
                    // Example: 250,000 bytes over 200 ms gives 250000 × 8 / 200 = 10000 Kbps for
                    // that interval.
                    val kbps = kbps(total - lastTotal, time - lastTime)
                    post(self) { listener.onProgress(kbps) }
                    lastTime = time
                    lastTotal = total
                }
                // The time cap ends the loop normally, so onComplete still reports the average so
                // far.
                if (time - begin >= MAX_MS) break
            }
            val average = kbps(total, now() - begin)
            post(self) { listener.onComplete(average) }
        } catch (e: IOException) {
            // Connect and read failures, including timeouts, report onRetry instead of a speed.
            post(self) { listener.onRetry() }
        } finally {
            connection?.disconnect()
        }
    }

    private fun now() = System.nanoTime() / 1_000_000

    // bytes * 8 / ms is kilobits per second
    private fun kbps(bytes: Long, ms: Long) = (bytes * 8 / maxOf(ms, 1L)).toInt()

    private fun post(self: Thread, callback: () -> Unit) {
        // The check runs on the main thread at delivery, so a callback posted before stop() is
        // dropped.
        handler.post { if (worker === self) callback() }
    }
}
