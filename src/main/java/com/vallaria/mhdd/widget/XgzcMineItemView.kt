/*
 * Builds a horizontal row in code. The title, read from the mineItemTitle attribute, takes all
 * spare width through its weight. The subtitle follows at its natural width and is filled later by
 * setSubTitle.
 */
package com.vallaria.mhdd.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.vallaria.mhdd.R
import com.vallaria.mhdd.util.DisplayUtil

/** A row of the device status page: its title (app:mineItemTitle) and a subtitle. */
class XgzcMineItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val subTitle = TextView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.XgzcMineItemView)
        val title = TextView(context).apply { text = a.getString(R.styleable.XgzcMineItemView_mineItemTitle) }
        a.recycle()
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // The subtitle stays the second child; the device tests read a row's value as child 1.
        addView(subTitle)
        // 8 dp above and below, converted to pixels for this screen.
        DisplayUtil.toPx(8f).let { setPadding(0, it, 0, it) }
    }

    fun setSubTitle(text: CharSequence) {
        subTitle.text = text
    }
}
