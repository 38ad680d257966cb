/*
 * Stores the running Application in a static field during onCreate and hands it to Utils, so code
 * without a Context can reach one; reading instance earlier throws.
 */
package com.vallaria.mhdd

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils

/** The application: keeps its instance for the code that has no context at hand. */
class YoYoApplication : Application() {

    companion object {
        lateinit var instance: YoYoApplication

        @JvmStatic
        fun getContext(): Context = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
    }
}
