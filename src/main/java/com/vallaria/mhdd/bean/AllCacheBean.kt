package com.vallaria.mhdd.bean

/** One found file. */
data class AllCacheBean(val path: String, val size: Long)
