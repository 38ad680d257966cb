/*
 * Adds two setters to AnimButton: one applies the fixed gradient background with a text colour,
 * the other sets text from a String beside the resource-id setter.
 */
package com.vallaria.mhdd.widget

import android.content.Context
import android.util.AttributeSet
import com.vallaria.mhdd.R

/**
 * An AnimButton on the gradient button shape, with a text given as a string.
 */
class ShapeAnimButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AnimButton(context, attrs) {

    fun setStyle(style: Int, textColor: Int) {
        setBackgroundResource(R.drawable.bg_256eff_63ffa1)
        textView.setTextColor(textColor)
    }

    fun setText(text: String) {
        textView.text = text
    }
}
