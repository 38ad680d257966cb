// Stand-in for the me.hgj.jetpackmvvm library's navigation extensions; not the library's code.
package me.hgj.jetpackmvvm.ext

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** The NavController of the nearest NavHostFragment, also when this is a child fragment. */
fun Fragment.nav(): NavController = NavHostFragment.findNavController(this)

fun NavController.navigateAction(resId: Int, bundle: Bundle? = null) {
    // Navigates every call; the library's version drops repeats within an interval.
    navigate(resId, bundle)
}
