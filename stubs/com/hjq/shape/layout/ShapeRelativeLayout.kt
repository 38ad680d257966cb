// Stand-in for the com.hjq.shape library's ShapeRelativeLayout; not the library's code.
package com.hjq.shape.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * Ignores the shape XML attributes the library's layout applies.
 */
class ShapeRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
