package biz.selvitia.app.features.settings

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.service.notification.InAppNotices
import biz.selvitia.app.service.notification.NotificationHelper
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ServerPeers
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.testing.awaitWithLooper
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.runWithLooper
import biz.selvitia.app.testing.shows
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings sections and the account section, signed in on a fresh account. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class])
class SettingsJobsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = compose.activity.getString(id)

    private fun await(what: String, done: () -> Boolean) = compose.awaitWithLooper(what = { what }, done = done)

    private fun stored(): AppSettings = runBlocking { compose.activity.settingsRepository.settingsFlow.first() }

    /** Signs in a fresh account and opens [section] of the settings from the roster. */
    private fun openSection(section: Int): LocalServer.Account {
        val me = compose.freshAccount("s")
        compose.signedIn(me)
        compose.tap(hasContentDescription(text(R.string.settings_title)), "the settings button")
        compose.tap(text(section))
        return me
    }

    private fun saveSection() = compose.tap(text(R.string.save_settings_button))

    /** What the sections saved outlives the test in the settings that every test of the JVM shares: set back to a fresh install's. */
    @After fun restoreSavedSettings() {
        LocalServer.useLocalServer(compose.activity)
        runBlocking { compose.activity.settingsRepository.updateSettings(stored().copy(inAppNoticeSoundEnabled = true)) }
    }

    /** The connection values are saved and read back; the saved language and auto-login stay as they were. */
    @Test fun connectionSectionSavesItsValues() {
        openSection(R.string.connection_tab)
        val before = stored()
        compose.awaitText(text(R.string.server_port_label))
        compose.onNode(hasSetTextAction() and hasText(text(R.string.muc_host_label))).performTextReplacement("conference.messenger-two.example")
        compose.onNode(hasSetTextAction() and hasText(text(R.string.server_port_label))).performTextReplacement("5223")
        saveSection()
        await("the saved connection values") { stored().port == 5223 }
        val after = stored()
        assertEquals("conference.messenger-two.example", after.mucHost)
        assertEquals(before.host, after.host)
        assertEquals(before.uiLanguage, after.uiLanguage)
        assertEquals(before.autoLogin, after.autoLogin)
    }

    /** A conversation's notifications are muted from its row; the in-app notice sound switch is saved. */
    @Test fun notificationSectionSavesNoticesAndMutes() {
        val other = "peer${System.nanoTime()}@${LocalServer.DOMAIN}"
        openSection(R.string.notification_settings_title)
        compose.activity.xmppManager.addContact(other, null)
        fun switch(label: Int) = isToggleable() and hasText(text(label))
        compose.tap(switch(R.string.mute_notifications_label), "the conversation's mute switch")
        await("the conversation mute") { compose.activity.xmppManager.getConversationControl(other, false).muteNotifications }
        compose.tap(switch(R.string.in_app_notice_sound_label), "the in-app sound switch")
        saveSection()
        await("the saved notice sound") { !stored().inAppNoticeSoundEnabled }
    }

    /** With notification sound and vibration off, a message's notification and its group summary post silent. */
    @Test fun messageNotificationIsSilentWithSoundAndVibrationOff() {
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        InAppNotices.isVisible = false
        NotificationHelper(compose.activity).showMessageNotification("peer@${LocalServer.DOMAIN}", "hi", soundEnabled = false, vibrationEnabled = false)
        val posted = shadowOf(compose.activity.getSystemService(NotificationManager::class.java)).allNotifications
        // Each leaves alerting to the other, so neither sounds or vibrates whatever the channel says.
        assertEquals(
            mapOf(false to Notification.GROUP_ALERT_SUMMARY, true to Notification.GROUP_ALERT_CHILDREN),
            posted.associate { (it.flags and Notification.FLAG_GROUP_SUMMARY != 0) to it.groupAlertBehavior },
        )
    }

    /** A contact that also has an open chat is one conversation among the mutes, not two. */
    @Test fun notificationSectionListsAContactWithAnOpenChatOnce() {
        val peer = compose.freshAccount("p")
        openSection(R.string.notification_settings_title)
        val manager = compose.activity.xmppManager
        manager.addContact(peer.jid, null)
        compose.runWithLooper { manager.sendMessage(peer.jid, "hello") }
        await("the contact and its open chat") {
            runBlocking { manager.rosterFlow.first().any { it.jidString.equals(peer.jid, true) } && manager.openChatsFlow.first().any { it.contactJid.equals(peer.jid, true) } }
        }
        var turns = 0
        await("the settled conversation rows") { turns++ >= 20 }
        assertEquals(1, compose.onAllNodes(hasText(peer.jid)).fetchSemanticsNodes().size)
    }

    /** The privacy section's calls category holds the call privacy controls. */
    @Test fun privacySectionShowsCallPrivacy() {
        openSection(R.string.privacy_center_title)
        compose.tap(text(R.string.calls_privacy))
        compose.awaitText(text(R.string.call_privacy_audience))
    }

    /** The permissions section lists the notification permission. */
    @Test fun permissionsSectionListsNotifications() {
        openSection(R.string.permissions_settings_title)
        compose.awaitText(text(R.string.permissions_notifications))
    }

    /** The password is changed, then the account is deleted with the new one and the app is back on the login screen. */
    @Test fun changePasswordThenDeleteAccount() {
        val me = openSection(R.string.account_security_title)
        val newPassword = "new-" + me.password
        fun field(label: Int) = compose.onAllNodes(hasSetTextAction() and hasText(text(label))).onFirst()
        compose.awaitText(text(R.string.current_password_label))
        field(R.string.current_password_label).performTextInput(me.password)
        field(R.string.change_password_new).performTextInput(newPassword)
        field(R.string.change_password_confirm).performTextInput(newPassword)
        compose.tap(text(R.string.change_password_action))
        // Under Robolectric there is no keystore for the local copy of the new password, so the
        // card reports the change as unconfirmed; the server has it, as the deletion below checks.
        await("the password change") {
            compose.shows(hasText(text(R.string.password_changed_success))) || compose.shows(hasText(text(R.string.change_password_unconfirmed)))
        }

        compose.tap(text(R.string.delete_account_action))
        val passwordField = hasSetTextAction() and hasAnyAncestor(isDialog())
        compose.tap(passwordField, "the delete dialog")
        compose.onNode(passwordField).performTextInput(newPassword)
        compose.tap(hasClickAction() and hasText(text(R.string.delete_account_action)) and hasAnyAncestor(isDialog()), "the delete action")
        compose.awaitText(text(R.string.login_button))
        assertTrue(runCatching { ServerPeers.signedIn(LocalServer.Account(me.user, newPassword)).disconnect() }.isFailure)
        // The session closed for good: nothing signs in again to the deleted account, so the login screen shows no error.
        assertEquals(XmppManager.ConnectionState.Disconnected, compose.activity.xmppManager.connectionState.value)
        assertFalse(compose.shows(hasText(text(R.string.error_login_not_authorized))))
    }
}
