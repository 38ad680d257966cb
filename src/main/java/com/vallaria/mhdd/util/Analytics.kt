/*
 * One instance is created eagerly in the companion; onEvent writes "name = value" to LogUtil under
 * the tag Analytics, e.g. "clean_time_3 = 5200".
 */
package com.vallaria.mhdd.util

/** Event reporting; this build has no analytics service, so events are logged. */
class Analytics private constructor() {

    fun onEvent(name: String, value: Any?) {
        LogUtil.i("Analytics", "$name = $value")
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
