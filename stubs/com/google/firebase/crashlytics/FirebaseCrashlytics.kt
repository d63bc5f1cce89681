// Stand-in for Firebase Crashlytics, not served here: it writes what it records to logcat (tag
// "FirebaseCrashlytics"). Collection starts on; while off, it records nothing but the switch.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    private var collectionEnabled = true

    fun setCustomKey(key: String, value: String) = record("Custom key: $key = $value")

    fun setUserId(identifier: String) = record("User id: $identifier")

    fun log(message: String) = record(message)

    fun recordException(throwable: Throwable) = record("Non-fatal: $throwable")

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
        Log.d(TAG, "Collection enabled: $enabled")
    }

    private fun record(line: String) {
        if (collectionEnabled) Log.d(TAG, line)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
