/*
 * Formats a double with up to two decimals, always using a dot as separator whatever the default
 * locale.
 */
package com.vallaria.mhdd.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object NumberFormatUtils {
    /** At most two decimals: 3.85 stays 3.85, 6.0 becomes 6. */
    fun format(value: Double): String = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(value)
}
