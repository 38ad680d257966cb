/*
 * Declares six tab constants whose ordinals follow declaration order, HOME being 0.
 */
package com.vallaria.mhdd.util

enum class Tab { HOME, CLEAN, RANKING, PARAMETERS, MINE, MY }
