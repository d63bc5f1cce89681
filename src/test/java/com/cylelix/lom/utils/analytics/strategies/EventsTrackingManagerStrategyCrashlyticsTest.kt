/*
 * Drives the Crashlytics tracking strategy under Robolectric and checks what it records through
 * messages logged under the FirebaseCrashlytics tag. reported keeps only messages starting with
 * one of the given alternatives, which screens out start-up custom keys and collection switch
 * messages. Collection is turned back on after each test because the Crashlytics instance is
 * shared between tests.
 */
package com.cylelix.lom.utils.analytics.strategies

import android.app.Activity
import com.cylelix.lom.LomApplication
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class EventsTrackingManagerStrategyCrashlyticsTest {

    private val strategy = EventsTrackingManagerStrategyCrashlytics

    /**
     * The pattern is grouped and followed by .* because matches needs the whole message, so "View"
     * matches "View: On".
     */
    private fun reported(pattern: String) =
        ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg }.filter { it.matches(Regex("($pattern).*")) }

    /** The stand-in's one instance outlives the test: the next app starts with collection on. */
    @After
    fun collectionBackOn() = FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

    @Test
    fun disableEnableAndOptOutSwitchCollection() {
        strategy.disable(LomApplication.context)
        strategy.updateOptOutStatus() // no learner: stays off
        strategy.trackView("Off")
        Learner.createCurrentLearner(Learner("ann", "ann@example.com", false))
        // With a stored learner who has not opted out, enable turns collection back on.
        strategy.enable(LomApplication.context)
        strategy.trackView("On")
        Learner.createCurrentLearner(Learner("ann", "ann@example.com", true))
        // Collection is expected to stop only once this reads the stored opt-out, so OptedOut is
        // dropped.
        strategy.updateOptOutStatus()
        strategy.trackView("OptedOut")
        assertEquals(listOf("View: On"), reported("View"))
    }

    @Test
    fun reportContextReachesCrashlytics() {
        strategy.setUserID("U1")
        strategy.setInstance("ACME")
        strategy.trackView("Home")
        // The user id passes through unchanged, and the instance becomes the custom key Instance.
        assertEquals(listOf("User id: U1", "Custom key: Instance = ACME", "View: Home"),
            reported("User id|Custom key: Instance|View"))
    }

    @Test
    fun trackEventCountsPerNameAndLogsUniqueOnce() {
        repeat(2) { strategy.trackEvent("Open", "ui", mapOf("trainingId" to "T1"), false) }
        // Open has already been counted, so this unique call is expected not to log.
        strategy.trackEvent("Open", "ui", null, true)
        // Only the first of two unique Login calls is expected to log, and its null bundle prints
        // as null.
        repeat(2) { strategy.trackEvent("Login", "ui", null, true) }
        assertEquals(listOf("Event: Open / Bundle: trainingId=T1", "Event: Open / Bundle: trainingId=T1",
            "Event: Login / Bundle: null"), reported("Event"))
        // Every Open call counts, whether logged or not: two plain calls plus one unique call
        // gives 3.
        assertEquals(3, PreferencesUtils["EventsTrackingManagerStrategyCrashlytics.Open", 0])
    }

    @Test
    fun milestonesLogTheirIdsInOrder() {
        val training = Training("T")
        val coaching = Coaching("C", training)
        val sequence = Sequence("S", training, coaching)
        strategy.trackAllPurchasesDone(training)
        // Only this milestone needs an activity, and one built without setup is enough.
        strategy.trackSequenceDisplayed(Robolectric.buildActivity(Activity::class.java).get(), sequence)
        strategy.trackCoachingDisplayed(coaching)
        strategy.trackTrainingCompleted(training)
        strategy.trackCoachingCompleted(coaching)
        strategy.trackSequenceCompleted(sequence)
        strategy.trackTrainingCertified(training)
        // Bundles list ids from training down to sequence, and the sequence display is logged as
        // SequenceStarted.
        assertEquals(listOf("AllPurchasesDone / Bundle: trainingId=T",
            "SequenceStarted / Bundle: trainingId=T, sequenceId=S",
            "CoachingDisplayed / Bundle: trainingId=T, coachingId=C",
            "TrainingCompleted / Bundle: trainingId=T",
            "CoachingCompleted / Bundle: trainingId=T, coachingId=C",
            "SequenceCompleted / Bundle: trainingId=T, coachingId=C, sequenceId=S",
            "TrainingCertified / Bundle: trainingId=T"), reported("Event").map { it.removePrefix("Event: ") })
    }

    @Test
    fun trackErrorReportsMessageAndExceptionApart() {
        // With a message, an IllegalStateException carrying that message is expected before the
        // exception itself; an empty message skips that pair.
        strategy.trackError("Broken", IOException("disk"))
        strategy.trackError("", IOException("net"))
        assertEquals(listOf("Non-fatal: java.lang.IllegalStateException: Broken", "Error: Broken",
            "Non-fatal: java.io.IOException: disk", "Exception: disk",
            "Non-fatal: java.io.IOException: net", "Exception: net"), reported("Non-fatal|Error|Exception"))
    }
}
