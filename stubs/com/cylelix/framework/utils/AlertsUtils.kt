// Stand-in for the maker's framework, which is not fetched; the app registers it to learn the foreground activity.
package com.cylelix.framework.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object AlertsUtils : Application.ActivityLifecycleCallbacks {

    private var foreground: WeakReference<Activity>? = null

    @JvmStatic
    fun alertError(message: String) {
        foreground?.get()?.let {
            AlertDialog.Builder(it).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        }
    }

    override fun onActivityResumed(activity: Activity) { foreground = WeakReference(activity) }

    override fun onActivityPaused(activity: Activity) { if (foreground?.get() === activity) foreground = null }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
