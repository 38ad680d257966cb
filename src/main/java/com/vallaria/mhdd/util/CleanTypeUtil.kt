/*
 * Maps a clean type to its result page type through a fixed table; the event type is the clean
 * type unchanged.
 */
package com.vallaria.mhdd.util

object CleanTypeUtil {
    /** The result page a clean type shows; 0 is the common page. */
    @JvmStatic
    fun getResultType(cleanType: Int): Int = when (cleanType) {
        9 -> 1
        28 -> 26
        43 -> 22
        66 -> 49
        67 -> 50
        68 -> 51
        else -> 0
    }

    @JvmStatic
    fun getEventType(cleanType: Int): Int = cleanType
}
