/*
 * Holds a clean row's name plus mutable progress fields that the page updates and the adapter
 * reads.
 */
package com.vallaria.mhdd.bean

/**
 * A row of a clean page's list: percentage is its end point on the page's 0-100 run,
 * curState 0 waiting, 1 running, 2 done.
 */
class CommonCleanBean(val name: String) {
    var percentage = 0f
    var curState = 0
}
