/*
 * Builds the subclass's view binding and view model by reflection from its two type arguments,
 * sets the binding root as content, then calls initView and createObserver in that order.
 */
package com.vallaria.mhdd.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** An activity whose view model and view binding come from its type arguments. */
abstract class BaseVmVbActivity<VM : ViewModel, VB : ViewBinding> : AppCompatActivity() {

    lateinit var mViewModel: VM

    lateinit var mViewBind: VB

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The concrete activity must extend this class directly with concrete type arguments;
        // otherwise genericSuperclass is not a ParameterizedType and the cast throws.
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        mViewBind = (types[1] as Class<*>).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
        setContentView(mViewBind.root)
        // Created after setContentView and scoped to this activity, so initView can use both.
        mViewModel = ViewModelProvider(this)[types[0] as Class<VM>]
        initView(savedInstanceState)
        createObserver()
    }
}
