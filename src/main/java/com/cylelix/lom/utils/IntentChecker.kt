/*
 * Asks the package manager for activities that handle the intent and accept the default category;
 * an empty list means unavailable.
 */
package com.cylelix.lom.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

object IntentChecker {

    /** True when some activity resolves the intent. */
    @JvmStatic
    fun isIntentAvailable(context: Context, intent: Intent) =
        context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
}
