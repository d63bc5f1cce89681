/*
 * Checks that application start-up records its Crashlytics custom keys, read back from log lines
 * under the FirebaseCrashlytics tag.
 */
package com.cylelix.lom

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LomApplicationTest {

    @Test
    fun startEnablesCrashReportingWithItsCustomKeys() {
        // The test calls nothing, so these lines come from start-up, which Robolectric runs first;
        // their order matters.
        assertEquals(listOf("Custom key: Build version = 25", "Custom key: TOM Release name = 22.1.5.4",
            "Custom key: TOM Webservices version = api/v3", "Custom key: TOM Platform version = 14",
            "Custom key: Application language = en"), ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg })
    }
}
