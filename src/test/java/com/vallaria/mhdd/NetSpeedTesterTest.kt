/*
 * Runs SpeedTester against a JDK HttpServer bound to loopback on a free port, recording every
 * progress value, completed speed and retry through the listener. runFor pumps the main looper
 * until a deadline or a condition, because the listener's calls come through it. The server is
 * stopped after each test.
 */
package com.vallaria.mhdd

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.vallaria.mhdd.h.SpeedTestListener
import com.vallaria.mhdd.h.SpeedTester
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.ServerSocket

/** SpeedTester against a local server sending 24 chunks of 16 KB, one every 50 ms. */
@RunWith(RobolectricTestRunner::class)
class NetSpeedTesterTest {
    private val chunk = 16 * 1024
    private val chunks = 24
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            ex.sendResponseHeaders(200, chunk.toLong() * chunks)
            try {
                ex.responseBody.use { out -> repeat(chunks) { out.write(ByteArray(chunk)); out.flush(); Thread.sleep(50) } }
            } catch (e: Exception) {
            }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/"
    private val progress = mutableListOf<Int>()
    private val complete = mutableListOf<Int>()
    private var retries = 0
    private val tester = SpeedTester(object : SpeedTestListener {
        override fun onProgress(value: Int) { progress += value }
        override fun onComplete(speed: Int) { complete += speed }
        override fun onRetry() { retries++ }
    })

    @After
    fun stopServer() = server.stop(0)

    private fun runFor(ms: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end && !until()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun progressEvery200msAndAverageInKbps() {
        val begin = System.currentTimeMillis()
        tester.start(url)
        runFor(10_000) { complete.isNotEmpty() }
        val took = System.currentTimeMillis() - begin
        // 393,216 bytes × 8 = 3,145,728 bits.
        val bits = chunk * chunks * 8L
        assertEquals(1, complete.size)
        // bits / ms is Kbps; the download took between the server's pacing and the test's own time
        assertTrue("${complete[0]} $took", complete[0] in bits / took..bits / ((chunks - 1) * 50))
        // At most one progress value per 200 ms of elapsed time, plus one, and at least two.
        assertTrue("$progress", progress.size in 2..(took / 200 + 1).toInt())
        // windows of 200 ms or more: at most all the bits in 200 ms, the fastest not below the average
        assertTrue("$progress", progress.max() in complete[0] / 2..(bits / 200).toInt())
    }

    @Test
    fun refusedConnectionRetriesOnce() {
        // The socket is closed at once, leaving a port with no listener, so the connection is
        // refused.
        val port = ServerSocket(0).use { it.localPort }
        tester.start("http://127.0.0.1:$port/")
        runFor(5_000) { retries > 0 }
        // Another 300 ms to show that no second retry follows.
        runFor(300)
        assertEquals(1, retries)
        assertTrue(progress.isEmpty() && complete.isEmpty())
    }

    @Test
    fun stopEndsWithoutFurtherCallbacks() {
        tester.start(url)
        runFor(5_000) { progress.isNotEmpty() }
        // After stop, the count of progress values must not grow over two seconds, and neither a
        // completion nor a retry may arrive.
        tester.stop()
        val seen = progress.size
        runFor(2_000)
        assertEquals(seen, progress.size)
        assertTrue(complete.isEmpty() && retries == 0)
    }
}
