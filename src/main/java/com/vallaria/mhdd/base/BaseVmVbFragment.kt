/*
 * Creates the subclass's view binding and fragment-scoped view model by reflection from its two
 * type arguments in onCreateView. It then runs initView and createObserver once the view exists,
 * and lazyLoadData on the first resume of each view.
 */
package com.vallaria.mhdd.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** A fragment whose view model and view binding come from its type arguments. */
abstract class BaseVmVbFragment<VM : ViewModel, VB : ViewBinding> : Fragment() {

    lateinit var mViewModel: VM

    lateinit var mViewBind: VB

    private var loaded = false

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    /** Runs on the first onResume of each view. */
    open fun lazyLoadData() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The concrete fragment must extend this class directly with concrete type arguments, or
        // the ParameterizedType cast throws.
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        mViewBind = (types[1] as Class<*>).getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        ).invoke(null, inflater, container, false) as VB
        mViewModel = ViewModelProvider(this)[types[0] as Class<VM>]
        return mViewBind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(savedInstanceState)
        createObserver()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag makes lazyLoadData run again once a new view is created, for example
        // on return from the back stack.
        loaded = false
    }
}
