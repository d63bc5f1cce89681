/*
 * Keeps the current learner's login, email and analytics opt-out in app preferences and rebuilds a
 * Learner from them; with nothing stored, currentLearner gives an empty login, a null email and no
 * opt-out.
 */
package com.cylelix.lom.data.model.impl

import com.cylelix.lom.utils.preferences.PreferencesUtils

class Learner(val login: String, val email: String?, val isGoogleAnalyticsOptOut: Boolean) {

    companion object {
        private const val LOGIN_KEY = "Learner.login"
        private const val EMAIL_KEY = "Learner.email"
        private const val OPT_OUT_KEY = "Learner.googleAnalyticsOptOut"

        @JvmStatic
        fun learnerCreated() = PreferencesUtils.preferences.contains(LOGIN_KEY)

        @JvmStatic
        fun currentLearner() = with(PreferencesUtils.preferences) {
            Learner(getString(LOGIN_KEY, "")!!, getString(EMAIL_KEY, null), getBoolean(OPT_OUT_KEY, false))
        }

        /** What sign-in calls once the learner is known. */
        @JvmStatic
        fun createCurrentLearner(learner: Learner) {
            // A null email removes its key, so it reads back as null; apply updates memory at
            // once, so a following currentLearner already sees the new values.
            PreferencesUtils.preferences.edit()
                .putString(LOGIN_KEY, learner.login)
                .putString(EMAIL_KEY, learner.email)
                .putBoolean(OPT_OUT_KEY, learner.isGoogleAnalyticsOptOut)
                .apply()
        }
    }
}
