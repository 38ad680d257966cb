/*
 * Formats epoch milliseconds as year-month-day and hours:minutes text, dropping seconds.
 */
package com.vallaria.mhdd.util

import com.blankj.utilcode.util.TimeUtils

object TimeFormatUtils {
    fun formatTimestamp(millis: Long): String = TimeUtils.millis2String(millis, "yyyy-MM-dd HH:mm")
}
