/*
 * Shared constants for clean pages: a show-way value and two intent extra keys.
 */
package com.vallaria.mhdd.constant

object CleanConstant {
    const val SHOW_WAY = 1
    const val EXTRA_INDEX = "extra_index"
    const val EXTRA_COUNT = "extra_count"
}
