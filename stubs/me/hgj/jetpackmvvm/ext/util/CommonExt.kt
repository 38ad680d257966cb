// Stand-in for the me.hgj.jetpackmvvm library's util extensions; not the library's code.
package me.hgj.jetpackmvvm.ext.util

import android.content.Context
import android.os.Vibrator
import android.view.View
import androidx.core.content.ContextCompat
import me.hgj.jetpackmvvm.ext.view.clickNoRepeat

/** Gives each non-null view [onClick] through [clickNoRepeat]. */
fun setOnclickNoRepeat(vararg views: View?, onClick: (View) -> Unit) {
    views.forEach { it?.clickNoRepeat(onClick) }
}

fun Context.getVibrator(): Vibrator? = ContextCompat.getSystemService(this, Vibrator::class.java)
