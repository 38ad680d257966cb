/*
 * Holds the intent extra keys passed between pages and the screen tags that name each clean page.
 */
package com.vallaria.mhdd.constant

object Constants {
    /**
     * Sender and receiver must use the same key; a reader with a different key gets the default
     * value.
     */
    const val EXTRA_CLEAN_TYPE = "extra_clean_type"
    const val EXTRA_IS_CLEANED = "extra_is_cleaned"
    const val EXTRA_RESULT_ARGS = "extra_result_args"
    const val EXTRA_SOURCE_TYPE = "extra_source_type"
    const val EXTRA_SHOW_NATIVE_AD = "extra_show_native_ad"
    const val EXTRA_CLEAN_RESULT = "extra_clean_result"

    // The clean dialog for a tag opens the page of the same name.
    const val SCREEN_TAG_1 = "memory_speed"
    const val SCREEN_TAG_2 = "big_file_clean"
    const val SCREEN_TAG_3 = "apk_list"
    const val SCREEN_TAG_4 = "network_speed_accelerate"
    const val SCREEN_TAG_5 = "network_speed_measure"
    const val SCREEN_TAG_6 = "network_anti_rubbing"
    const val SCREEN_TAG_7 = "safe_wifi"
}
