// Stand-in for the maker's framework, which is not fetched: only what this app calls.
package com.cylelix.framework.utils

import android.util.Log

object LogUtils {

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
