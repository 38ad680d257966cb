// Stand-in for the com.hjq.shape library's ShapeTextView; not the library's code.
package com.hjq.shape.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.hjq.shape.builder.ShapeDrawableBuilder

class ShapeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    /**
     * Shape XML attributes never reach this builder, unlike the library.
     */
    val shapeDrawableBuilder = ShapeDrawableBuilder(this)
}
