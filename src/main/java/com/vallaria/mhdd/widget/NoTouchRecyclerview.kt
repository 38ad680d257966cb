/*
 * Returns false from dispatch for every touch, so neither the list nor its items receive touch
 * events and it moves only when scrolled from code.
 */
package com.vallaria.mhdd.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that ignores touch: the clean pages' lists scroll only by themselves. */
class NoTouchRecyclerview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean = false
}
