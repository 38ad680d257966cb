/*
 * Converts density-independent pixels to whole pixels through SizeUtils for the current screen
 * density.
 */
package com.vallaria.mhdd.util

import com.blankj.utilcode.util.SizeUtils

object DisplayUtil {
    @JvmStatic
    fun toPx(dp: Float): Int = SizeUtils.dp2px(dp)
}
