/*
 * Wraps one TextView filling a FrameLayout, taking its first text from android:text, and pulses
 * the whole frame's scale. startAnim always stops any running pulse before starting another, so
 * pulses never stack. stopAnim resets the scale, so a cancelled pulse never leaves the button
 * enlarged. Subclasses reach the text through the protected field.
 */
package com.vallaria.mhdd.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A button of one centred text (android:text in the layout, or setText) that can pulse.
 */
open class AnimButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    protected val textView = TextView(context)
    private var animator: ObjectAnimator? = null

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        textView.text = a.getText(0)
        // TypedArray must be recycled once read; the text was copied out just before.
        a.recycle()
        textView.gravity = Gravity.CENTER
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setText(resId: Int) {
        textView.setText(resId)
    }

    /** Pulses the button; repeat is the repeat count, -1 forever. */
    fun startAnim(type: Int, repeat: Int) {
        stopAnim()
        // One cycle grows to 108% and back in 900 ms. A repeat of 2 runs three cycles, 2.7 seconds
        // in all.
        animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.08f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.08f, 1f)
        ).apply {
            duration = 900
            repeatCount = repeat
            start()
        }
    }

    fun stopAnim() {
        animator?.cancel()
        animator = null
        // Cancel stops mid-cycle, so the scale is set back to normal by hand.
        scaleX = 1f
        scaleY = 1f
    }
}
