package com.cylelix.lom.utils.configuration

import com.cylelix.lom.LomApplication
import com.cylelix.lom.R

/** The app's settings, read from the string resources shipped with it. */
object AppConfig {

    @JvmStatic
    fun sharedInstance() = this

    fun contactMail() = string(R.string.contact_mail)

    fun accountDeletionRequest() = string(R.string.account_deletion_request)

    fun serverApplicationID() = string(R.string.server_application_id)

    fun shareApplicationUrl() = string(R.string.share_application_url)

    private fun string(id: Int): String = LomApplication.context.getString(id)
}
