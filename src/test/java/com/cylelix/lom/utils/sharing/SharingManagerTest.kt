/*
 * Tests the sharing manager's intents under Robolectric, reading each started intent back from the
 * activity's shadow in order. Mail goes through a mailto: SENDTO intent, so a mail app is
 * registered with the shadow package manager before any mail is expected; without one, an alert is
 * expected instead.
 */
package com.cylelix.lom.utils.sharing

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.cylelix.lom.data.model.impl.Learner
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SharingManagerTest {

    /**
     * setup() runs the activity up to the resumed state, which AlertsUtils records as the
     * foreground activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Registers a handler for exactly this intent, so a package manager query for it finds one
     * activity.
     */
    private fun installMailApp() = shadowOf(activity.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.mail"; name = "Compose" } })

    private fun nextMail() = shadowOf(activity).nextStartedActivity.also {
        assertEquals(Intent.ACTION_SENDTO, it.action)
        assertEquals(Uri.parse("mailto:"), it.data)
    }

    @Test
    fun contactMailCarriesDiagnosticsWithAStableDeviceIdOrShowsAnAlertWithoutMailApp() {
        SharingManager.sendContactMail(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("No mail app was found on this device.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        installMailApp()
        // Sent twice so the second text can be compared with the first, which shows the device ID
        // stays the same across calls.
        repeat(2) { SharingManager.sendContactMail(activity) }
        val mail = nextMail()
        assertArrayEquals(arrayOf("contact@cylelix.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("LOM", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only fragments are checked because the language and device ID vary; each checked line
        // ends in a newline.
        assertTrue(text.contains("Application : LOM - 3.0.19-25\nLanguage: ") && text.contains("App ID: lom-android\n"))
        assertTrue(Regex("Device ID: \\S+\n").containsMatchIn(text))
        assertEquals(text, nextMail().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun accountDeletionMailUsesTheTemplateForTheLearnersEmail() {
        installMailApp()
        // The mail text is expected to come from the stored learner, so one is saved first.
        Learner.createCurrentLearner(Learner("ann", "ann@example.com", false))
        SharingManager.sendAccountDeletionMail(activity)
        val mail = nextMail()
        assertArrayEquals(arrayOf("account-deletion@cylelix.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("LOM: account deletion request", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Please delete my LOM account.\n\nLogin: ann\nEmail: ann@example.com", mail.getStringExtra(Intent.EXTRA_TEXT))
        Learner.createCurrentLearner(Learner("bob", "", false))
        SharingManager.sendAccountDeletionMail(activity)
        // With an empty email, the Email line and the newline before it are expected to vanish.
        assertEquals("Please delete my LOM account.\n\nLogin: bob", nextMail().getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareApplicationOffersAChooserOverPlainText() {
        // No mail app is needed here, because sharing goes through a chooser wrapping a plain-text
        // SEND.
        SharingManager.shareApplication(activity)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // This typed getParcelableExtra overload exists only from API 33, so the test needs that
        // SDK or a newer one.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Discover LOM!\nhttps://play.google.com/store/apps/details?id=com.cylelix.lom",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
