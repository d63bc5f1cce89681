/*
 * Builds and launches the intents for mailing support, requesting account deletion and sharing the
 * app. Both mail methods use ACTION_SENDTO with a mailto: URI, check IntentChecker before
 * starting, show a localized error alert when no handler exists, and swallow any exception.
 * Recipients, the share URL and the app id come from AppConfig.sharedInstance(). The user-facing
 * texts come from localized keys, with placeholder maps passed in.
 */
package com.cylelix.lom.utils.sharing

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.IntentChecker
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.preferences.PreferencesUtils

import java.util.Locale

object SharingManager {

    @JvmStatic
    fun sendContactMail(context: Context) {
        // Any exception while building or launching the intent is caught and dropped, so a failure
        // means the call simply does nothing.
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            // A mailto: URI with no address limits matching to mail apps. The recipient goes in
            // EXTRA_EMAIL, which takes a String array.
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(AppConfig.sharedInstance().contactMail()))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name_override))
            // The body is prefilled with the diagnostic block from contactMailContent.
            intent.putExtra(Intent.EXTRA_TEXT, contactMailContent(context))

            // Checked before startActivity, so a device with no mail client gets an alert instead
            // of an ActivityNotFoundException.
            if (IntentChecker.isIntentAvailable(context, intent)) {
                context.startActivity(intent)
            } else {
                AlertsUtils.alertError(
                    "MainActivity.noMailClientFoundError.message".localized()
                )
            }
        } catch (ignored: Exception) { }
    }

    @JvmStatic
    fun sendAccountDeletionMail(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            intent.putExtra(
                Intent.EXTRA_EMAIL, arrayOf(
                    AppConfig.sharedInstance().accountDeletionRequest()
                )
            )

            // The app name is passed under APP_NAME to fill the localized subject.
            val subjectParams = hashMapOf("APP_NAME" to context.getString(R.string.app_name_override))
            val subject = "profile.settings.account.deletion.subject".localized(subjectParams)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)

            val bodyParams = hashMapOf("LOGIN" to Learner.currentLearner().login,
                    "APP_NAME" to context.getString(R.string.app_name_override))

            val learnerEmail = Learner.currentLearner().email

            val body: String
            // The template depends on the email. A non-empty email adds an EMAIL parameter and
            // uses the deletion.object key. A null or empty email uses the
            // deletionWithoutLearnerEmail key, with only LOGIN and APP_NAME.
            if (!learnerEmail.isNullOrEmpty()) {
                bodyParams["EMAIL"] = learnerEmail
                body = "profile.settings.account.deletion.object".localized(bodyParams)
            } else {
                body = "profile.settings.account.deletionWithoutLearnerEmail.object".localized(bodyParams)
            }

            intent.putExtra(Intent.EXTRA_TEXT, body)

            if (IntentChecker.isIntentAvailable(context, intent)) {
                context.startActivity(intent)
            } else {
                AlertsUtils.alertError("MainActivity.noMailClientFoundError.message".localized())
            }
        } catch (ignored: Exception) { }
    }

    @JvmStatic
    fun contactMailContent(context: Context): String {
        val builder = StringBuilder()
        builder.append("----------------------------").appendLine()
        builder.append("Diagnostic information").appendLine()

        builder.append("Application : ").append(context.getString(R.string.app_name_override)).append(" - 3.0.19-25").appendLine()
        // Locale.getDefault() is appended through toString, for example en_US. This is the system
        // default locale, not the in-app language.
        builder.append("Language: ").append(Locale.getDefault()).appendLine()
        builder.append("System: Android ").append(Build.VERSION.RELEASE).append(", API ").append(Build.VERSION.SDK_INT).appendLine()
        builder.append("Device: ").append(Build.MODEL).append(' ').append(Build.PRODUCT).appendLine()
        builder.appendLine()
        builder.append("Platform version: 14").appendLine()
        builder.append("Release name: 22.1.5.4").appendLine()
        builder.append("App ID: ").append(AppConfig.sharedInstance().serverApplicationID()).appendLine()
        builder.append("Device ID: ").append(PreferencesUtils.getUUID()).appendLine()
        builder.append("----------------------------").appendLine()
        builder.appendLine()

        return builder.toString()
    }

    @JvmStatic
    fun shareApplication(context: Context) {
        val params = hashMapOf("APP_NAME" to context.getString(R.string.app_name_override),
                "APPLICATION_URL" to AppConfig.sharedInstance().shareApplicationUrl())

        // The three br spellings are each replaced with a newline, so HTML line breaks in the
        // localized text become plain-text lines. Any other markup stays as it is.
        val messageToShare = "Sharing.message".localized(params)
                .replace("<br/>", "\n")
                .replace("<br />", "\n")
                .replace("<br>", "\n")

        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, messageToShare)
        }
        // Wrapped in createChooser, so the user picks the target app each time, even if a default
        // is set.
        context.startActivity(Intent.createChooser(sendIntent, "SocialUtils.chooseSharingMethod.caption".localized()))
    }
}
