/*
 * Exposes the connected Wi-Fi's SSID exactly as NetworkUtils reports it.
 */
package com.vallaria.mhdd.util

import com.blankj.utilcode.util.NetworkUtils

object NetworkInfo {
    /** The connected Wi-Fi's SSID without its quotes. */
    fun ssid(): String = NetworkUtils.getSSID()
}
