/*
 * Inflates the subclass's layout id without attaching it, hands the new view to initView once
 * created, and calls onFragmentResume on every resume with a flag that is true only the first
 * time.
 */
package com.vallaria.mhdd.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** A fragment shown from a layout id, told of each resume. */
abstract class BaseLayoutFragment : Fragment() {

    /**
     * Set in onAttach; reading it before the fragment is attached throws.
     */
    lateinit var mContext: Context

    val logTag: String = javaClass.simpleName

    private var firstResume = true

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    open fun onFragmentResume(first: Boolean) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onResume() {
        super.onResume()
        onFragmentResume(firstResume)
        // The flag is never set back to true, so a view recreated later still gets false.
        firstResume = false
    }
}
