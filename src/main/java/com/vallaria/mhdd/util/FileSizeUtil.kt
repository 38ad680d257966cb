/*
 * Divides by 1024 until the value is under 1024 or the unit reaches TB, then prints up to two
 * decimals. 3000 bytes gives 2.93 KB.
 */
package com.vallaria.mhdd.util

/** Byte counts as short text: 512 B, 1.5 KB, 3.85 MB. */
object FileSizeUtil {
    private val UNITS = arrayOf("KB", "MB", "GB", "TB")

    @JvmStatic
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return NumberFormatUtils.format(value) + " " + UNITS[unit]
    }
}
