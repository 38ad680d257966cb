// Stand-in for the com.hjq.shape library's ShapeDrawableBuilder; not the library's code.
package com.hjq.shape.builder

import android.graphics.drawable.GradientDrawable
import android.view.View

class ShapeDrawableBuilder(private val view: View) {
    private var startColor = 0
    private var endColor = 0

    /** A left-to-right gradient from [startColor] to [endColor]. */
    fun setSolidGradientColors(startColor: Int, endColor: Int): ShapeDrawableBuilder {
        this.startColor = startColor
        this.endColor = endColor
        return this
    }

    /** Sets the gradient as the view's background. */
    fun intoBackground() {
        // Applies only the colours; the library's builder also sets radius, stroke and shape.
        view.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)
        )
    }
}
