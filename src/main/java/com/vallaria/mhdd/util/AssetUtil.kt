/*
 * Reads a text asset whole through the context's AssetManager, logging and returning null on any
 * IOException instead of throwing.
 */
package com.vallaria.mhdd.util

import android.content.Context
import java.io.IOException

object AssetUtil {
    /** The asset's text, or null when it can't be read. */
    @JvmStatic
    fun readText(context: Context, name: String): String? = try {
        context.assets.open(name).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        LogUtil.i("AssetUtil", "readText $name: $e")
        null
    }
}
