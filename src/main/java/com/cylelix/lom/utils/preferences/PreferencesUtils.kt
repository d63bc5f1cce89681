/*
 * Wraps the app's private preferences file, named after the package, with Int operators usable as
 * PreferencesUtils[key, default] and a UUID stored on first request.
 */
package com.cylelix.lom.utils.preferences

import android.content.Context
import android.content.SharedPreferences

import com.cylelix.lom.LomApplication

import java.util.UUID

object PreferencesUtils {

    private const val UUID_KEY = "PreferencesUtils.uuid"

    /**
     * Looked up on every access; Android caches one instance per file name, so all callers share
     * its state.
     */
    internal val preferences: SharedPreferences
        get() = LomApplication.context.getSharedPreferences(LomApplication.context.packageName, Context.MODE_PRIVATE)

    @JvmStatic
    operator fun get(key: String, defaultValue: Int) = preferences.getInt(key, defaultValue)

    @JvmStatic
    operator fun set(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    /** Made on the first call, then kept. */
    @JvmStatic
    fun getUUID(): String = preferences.getString(UUID_KEY, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(UUID_KEY, it).apply() }
}
