/*
 * Feeds hand-built JSON replies to AppVersionManager.statusFromReply with a fixed current time and
 * checks the resulting AppStatus. Possible results are allowed, an error, a forced or recommended
 * update, or maintenance. By default, reply builds an authorized, fresh reply for the default
 * package, and each case overrides one part of it.
 */
package biz.selvitia.app.core.util

import android.app.Application
import biz.selvitia.app.core.util.AppVersionManager.AppStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppVersionManagerTest {
    private val now = 1_800_000_000L

    private fun reply(
        status: String = "authorized",
        timestamp: Long = now,
        pkg: String = "com.example.app",
        versionControl: String = """{"update_url":"https://u.test/app.apk"}""",
        appState: String = """{"display_message":"msg"}""",
    ) = """{"status":"$status","schema_version":3,"timestamp":$timestamp,"request":{"package":"$pkg"},
        "version_control":$versionControl,"app_state":$appState}"""

    @Test
    fun authorizedFreshReplyForThisPackageAllows() {
        assertEquals(AppStatus.Allowed, AppVersionManager.statusFromReply(reply(), now))
    }

    @Test
    fun unauthorizedStaleOrForeignRepliesAreErrors() {
        assertEquals(AppStatus.Error("Invalid version policy response"), AppVersionManager.statusFromReply(reply(status = "denied"), now))
        // A timestamp 86,401 older than now is already treated as stale.
        assertEquals(AppStatus.Error("Stale version policy response"), AppVersionManager.statusFromReply(reply(timestamp = now - 86_401), now))
        // A requested package other than the default in reply is reported as an identity mismatch.
        assertEquals(AppStatus.Error("Version policy identity mismatch"), AppVersionManager.statusFromReply(reply(pkg = "biz.other"), now))
        // A null app_state makes the reply incomplete.
        assertEquals(AppStatus.Error("Incomplete version policy response"), AppVersionManager.statusFromReply(reply(appState = "null"), now))
    }

    @Test
    fun minimumVersionsGiveHardAndSoftUpdates() {
        assertEquals(
            AppStatus.MustUpdate("https://u.test/app.apk", "msg"),
            AppVersionManager.statusFromReply(reply(versionControl = """{"update_url":"https://u.test/app.apk","hard_min_version_name":"1.19.0"}"""), now),
        )
        assertEquals(
            AppStatus.RecommendedUpdate("", "msg"),
            AppVersionManager.statusFromReply(reply(versionControl = """{"recommended_min_version":110}"""), now),
        )
        // is_maintenance set to true yields Maintenance with the display message.
        assertEquals(AppStatus.Maintenance("msg"), AppVersionManager.statusFromReply(reply(appState = """{"is_maintenance":true,"display_message":"msg"}"""), now))
    }
}
