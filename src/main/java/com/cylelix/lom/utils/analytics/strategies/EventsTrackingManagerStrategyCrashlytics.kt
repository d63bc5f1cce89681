/*
 * Sends the app's tracking calls to Firebase Crashlytics as breadcrumb log lines, custom keys and
 * recorded non-fatal exceptions, not as analytics events. enable has to run first. It fetches the
 * Crashlytics instance, sets the custom keys and then applies the learner's opt-out. Until then
 * firebaseCrashlytics is null, and every call does nothing through the safe calls. The domain
 * tracking methods build ordered id maps and pass them to logEvent, which formats them with
 * EventsTrackingManager.bundleToString. trackEvent keeps a per-event counter in PreferencesUtils,
 * so that unique events are logged only once.
 */
package com.cylelix.lom.utils.analytics.strategies

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

object EventsTrackingManagerStrategyCrashlytics : EventsTrackingStrategy {

    // region Attributes
    private const val PREFIX = "EventsTrackingManagerStrategyCrashlytics."

    private val TAG = "EventsTrackingManagerStrategyCrashlytics"

    /**
     * Null until enable runs, and every use goes through ?., so calls made before enable, or in
     * builds where the strategy is never enabled, are silently dropped.
     */
    private var firebaseCrashlytics: FirebaseCrashlytics? = null

    private const val PRICE_KEY =           "price"
    private const val CURRENCY_KEY =        "currency"
    private const val NAME_KEY =            "name"
    private const val PRODUCT_SKU_KEY =     "sku"
    private const val TRANSACTION_ID_KEY =  "transactionId"
    private const val TRAINING_ID_KEY =     "trainingId"
    private const val SEQUENCE_ID_KEY =     "sequenceId"
    private const val COACHING_ID_KEY =     "coachingId"
    // endregion

    override fun enable(context: Context) {
        // These custom keys are attached to every later crash report. The language code is read
        // only once here, so a later language change is not reflected until enable runs again.
        firebaseCrashlytics = FirebaseCrashlytics.getInstance().apply {
            setCustomKey("Build version", "25")
            setCustomKey("TOM Release name", "22.1.5.4")
            setCustomKey("TOM Webservices version", "api/v3")
            setCustomKey("TOM Platform version", "14")
            setCustomKey("Application language", LocalizationManager.getCurrentLanguageCode())
        }
        // Runs after the instance is assigned, so the learner's opt-out can switch collection off
        // right away. If it ran earlier, the safe call would hit null and do nothing.
        updateOptOutStatus()
    }

    override fun disable(context: Context) {
        // Only turns collection off. The instance and its custom keys stay set, and calling enable
        // again goes back through updateOptOutStatus.
        firebaseCrashlytics?.setCrashlyticsCollectionEnabled(false)
    }

    /**
     * The strategy is available only in production and adhoc builds.
     */
    override fun isStrategyAvailable() =
            BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC

    override fun name() = "Firebase Crashlytics"

    override fun setUserID(userID: String) { firebaseCrashlytics?.setUserId(userID) }

    override fun setInstance(instanceCode: String) { firebaseCrashlytics?.setCustomKey("Instance", instanceCode) }

    override fun trackView(viewName: String) { logView(viewName) }

    override fun trackEvent(event: String, category: String, value: Map<String, String>?, unique: Boolean) {

        // The counter key holds only the event name, so the same event sent under different
        // categories shares one count. The category is neither stored nor logged.
        val key = PREFIX + event

        // inc.
        var count = PreferencesUtils[key, 0]
        count++

        // log
        if (unique) {
            // A unique event is logged only when the stored count was 0 and is now 1. For example,
            // a third call reads 2, stores 3 and logs nothing. The counter is stored for both
            // kinds of event and keeps growing.
            if (count == 1)
                logEvent(event, value)
        }
        else
        {
            logEvent(event, value)
        }

        // store
        PreferencesUtils[key] = count
    }

    override fun trackAllPurchasesDone(training: Training) {
        logEvent("AllPurchasesDone", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.uid))
    }

    override fun trackSequenceDisplayed(activity: Activity, sequence: Sequence) {
        logEvent("SequenceStarted", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, sequence.training.uid, SEQUENCE_ID_KEY, sequence.uid))
    }

    override fun trackCoachingDisplayed(coaching: Coaching) {
        logEvent("CoachingDisplayed", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, coaching.training.uid, COACHING_ID_KEY, coaching.uid))
    }

    override fun trackTrainingCompleted(training: Training) {
        logEvent("TrainingCompleted", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.uid))
    }

    override fun trackCoachingCompleted(coaching: Coaching) {
        logEvent("CoachingCompleted", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, coaching.training.uid, COACHING_ID_KEY, coaching.uid))
    }

    override fun trackSequenceCompleted(sequence: Sequence) {
        // Sequence completion carries three ids, in the order training, coaching, sequence, and
        // reads sequence.coaching, which the displayed-sequence event does not.
        logEvent("SequenceCompleted", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, sequence.training.uid, COACHING_ID_KEY, sequence.coaching.uid, SEQUENCE_ID_KEY, sequence.uid))
    }

    override fun trackTrainingCertified(training: Training) {
        logEvent("TrainingCertified", CollectionUtils.orderedMapFromPairs(TRAINING_ID_KEY, training.uid))
    }

    override fun trackError(message: String, exception: Exception?) {
        // A non-empty message is recorded as a synthetic IllegalStateException plus a log line. A
        // passed exception is recorded separately, so one call can produce two non-fatal reports.
        if (!TextUtils.isEmpty(message)) {
            firebaseCrashlytics?.recordException(IllegalStateException(message))
            firebaseCrashlytics?.log("Error: $message")
        }
        exception?.let {
            firebaseCrashlytics?.recordException(it)
            firebaseCrashlytics?.log("Exception: ${exception.message}")
        }
    }

    override fun updateOptOutStatus() {
        // With no learner created yet, collection is left in whatever state it already had.
        if (Learner.learnerCreated()) {
            // The learner's analytics opt-out flag also decides whether crash collection is on.
            val optOut = Learner.currentLearner().isGoogleAnalyticsOptOut
            firebaseCrashlytics?.setCrashlyticsCollectionEnabled(!optOut)
            LogUtils.d(TAG, "Firebase crashlytics " + if (optOut) "disabled" else "enabled")
        }
    }

    private fun logView(viewName: String) {
        firebaseCrashlytics?.log("View: $viewName")
    }

    private fun logEvent(eventName: String, value: Map<String, String>?) {
        // A null map still produces a log line, with the text "null" as the bundle, so every event
        // line keeps the same shape.
        value?.let {
            firebaseCrashlytics?.log("Event: $eventName / Bundle: ${EventsTrackingManager.bundleToString(value)}")
        } ?: run {
            firebaseCrashlytics?.log("Event: $eventName / Bundle: null")
        }
    }

    private const val EVENT_IN_APP_PURCHASED = "InAppPurchase"
}
