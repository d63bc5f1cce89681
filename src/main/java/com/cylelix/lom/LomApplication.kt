/*
 * On creation, stores the application as a shared context, registers AlertsUtils for activity
 * lifecycle callbacks, then enables Crashlytics tracking when that strategy reports itself
 * available.
 */
package com.cylelix.lom

import android.app.Application
import android.content.Context

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCrashlytics

class LomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first because context is lateinit, so any read before this line throws.
        context = this
        registerActivityLifecycleCallbacks(AlertsUtils)
        if (EventsTrackingManagerStrategyCrashlytics.isStrategyAvailable()) {
            EventsTrackingManagerStrategyCrashlytics.enable(this)
        }
    }

    companion object {
        @JvmStatic
        lateinit var context: Context
            private set
    }
}
