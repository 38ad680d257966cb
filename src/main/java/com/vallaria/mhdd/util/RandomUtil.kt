/*
 * Draws ints with both ends included, and floats from min up to but excluding max.
 */
package com.vallaria.mhdd.util

import kotlin.random.Random

object RandomUtil {
    /** Both ends included. */
    @JvmStatic
    fun randomInt(min: Int, max: Int): Int = Random.nextInt(min, max + 1)

    @JvmStatic
    fun randomFloat(min: Float, max: Float): Float = min + Random.nextFloat() * (max - min)
}
