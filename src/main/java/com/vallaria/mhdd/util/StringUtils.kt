/*
 * True for both null and zero-length sequences, as Kotlin's isNullOrEmpty decides.
 */
package com.vallaria.mhdd.util

object StringUtils {
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()
}
