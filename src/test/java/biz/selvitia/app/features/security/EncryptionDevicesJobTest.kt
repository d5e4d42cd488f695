package biz.selvitia.app.features.security

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.AnnotatedString
import biz.selvitia.app.BuildConfig
import biz.selvitia.app.MainActivity
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.encryptionControl
import biz.selvitia.app.features.security.account.EncryptionSetupWorkflow
import biz.selvitia.app.features.security.account.NewDeviceApprovalWorkflow
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.ui.createEncryptionKeyRepository
import biz.selvitia.app.testing.LocalServer
import biz.selvitia.app.testing.ShadowAppSecurityGuard
import biz.selvitia.app.testing.awaitText
import biz.selvitia.app.data.xmpp.peerComparison
import biz.selvitia.app.data.xmpp.conversationEncryptionDetails
import biz.selvitia.app.testing.freshAccount
import biz.selvitia.app.testing.runWithLooper
import biz.selvitia.app.testing.secondSession
import biz.selvitia.app.testing.signedIn
import biz.selvitia.app.testing.tap
import java.io.File
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerImpl
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Devices: an account enrolled on this device signs in on a second one, which waits for
 * approval; this device's security page approves it once the codes compare, and the second
 * device receives the account keys.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppSecurityGuard::class], qualifiers = "w400dp-h800dp")
class EncryptionDevicesJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun aSecondDeviceIsApprovedWithItsCodeAndReceivesTheAccountKeys() {
        val me = compose.freshAccount("keys")
        compose.signedIn(me)
        // The second device: its own files, session and key store.
        val context = compose.activity.applicationContext
        val device = elsewhere(context)
        val second = compose.secondSession(me, device)
        compose.withSoftwareKeyStore {
            val mine = compose.runWithLooper { createEncryptionKeyRepository(context) }
            enrol(compose.activity.xmppManager, me, mine)
            val keys = EncryptionKeyRepository(ProtectedKeyFileStore(device))
            val newDevice = NewDeviceApprovalWorkflow(XmppAccountEncryptionRemote(me.jid, second.encryptionControl), keys)
            val pin = compose.runWithLooper { newDevice.register("Second phone", BuildConfig.VERSION_CODE) }

            compose.onAllNodes(hasContentDescription(string(R.string.settings_title)))[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.tap(string(R.string.encryption_security_entry_hint))
            compose.awaitText("Second phone")
            // While the dialog works, the frame clock moves only with the waits (see waitFor).
            compose.mainClock.autoAdvance = false
            compose.tap(hasText(string(R.string.encryption_approve)) and hasClickAction() and isEnabled(), "approve")
            // The dialog shows the code the new device shows; typed in, it approves the device.
            fun dialog() = roots().singleOrNull { pin.code in texts(it) }?.let(::nodes).orEmpty()
            waitFor { dialog().isNotEmpty() }
            dialog().single { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(pin.code))
            fun approve() = dialog().singleOrNull {
                SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config && texts(it) == listOf(string(R.string.encryption_approve))
            }
            waitFor { approve() != null }
            approve()!!.config[SemanticsActions.OnClick].action!!()
            val approved = compose.activity.getString(R.string.encryption_devices_count, 2, 2)
            waitFor { approved in texts() }
            compose.mainClock.autoAdvance = true

            // The approved device opens the keys sealed to it: the account's keys, as on this device.
            val progress = compose.runWithLooper { newDevice.beginImport(true) }
            assertTrue(progress.complete)
            assertEquals(mine.current(me.jid)!!.signing.fingerprint, keys.current(me.jid)!!.signing.fingerprint)
        }
    }

    /**
     * Peer verification: in a protected chat the lock's dialog offers to verify the peer; its
     * security code, typed as the peer's app shows it, pins the peer as verified.
     */
    @Test fun thePeersSecurityCodeComparedInTheChatVerifiesThePeer() {
        val me = compose.freshAccount("keys")
        val other = compose.freshAccount("keys")
        compose.signedIn(me)
        val otherSession = compose.secondSession(other)
        compose.runWithLooper { otherSession.sendMessage(me.jid, "compare codes with me") }
        compose.withSoftwareKeyStore {
            val context = compose.activity.applicationContext
            val keys = compose.runWithLooper { createEncryptionKeyRepository(context) }
            enrol(otherSession, other, keys)
            enrol(compose.activity.xmppManager, me, keys)
            // Through the click action, not a touch: another test's in-app notice may lie over the row.
            compose.awaitText("compare codes with me")
            compose.onAllNodes(hasText("compare codes with me"))[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.mainClock.autoAdvance = false
            // Both have keys: the chat's lock reads encrypted and opens the conversation's protection.
            click(string(R.string.encryption_send_mode_encrypted))
            click(string(R.string.encryption_detail_verify))
            click(string(R.string.encryption_peer_check))
            // The code the other account's app shows for this conversation.
            val code = compose.runWithLooper { otherSession.peerComparison(other.jid).prepareComparison(me.jid).code }
            waitFor { code in texts() }
            nodes(roots().single { code in texts(it) }).single { SemanticsActions.SetText in it.config }
                .config[SemanticsActions.SetText].action!!(AnnotatedString(code))
            click(string(R.string.encryption_confirm))
            waitFor { string(R.string.encryption_conversation_title) in texts() && string(R.string.encryption_identity_unverified) !in texts() }
            compose.mainClock.autoAdvance = true
            val manager = compose.activity.xmppManager
            val details = compose.runWithLooper { manager.conversationEncryptionDetails(me.jid, other.jid, false) }
            assertEquals(true, details.peerIdentityVerified)
        }
    }

    /**
     * Key rotation: the security page rotates this account's keys; a peer that sealed to the
     * old keys follows the account to the new ones, and what it seals next opens in the chat here.
     */
    @Test fun aPeerFollowsTheRotatedKeysAndItsNextMessageOpensHere() {
        val me = compose.freshAccount("keys")
        val other = compose.freshAccount("keys")
        compose.signedIn(me)
        val otherSession = compose.secondSession(other)
        compose.withSoftwareKeyStore {
            val context = compose.activity.applicationContext
            val keys = compose.runWithLooper { createEncryptionKeyRepository(context) }
            enrol(otherSession, other, keys)
            enrol(compose.activity.xmppManager, me, keys)
            // Sealed to this account's first keys: the peer pins them.
            compose.runWithLooper { otherSession.sendMessage(me.jid, "sealed to the first keys") }
            val first = keys.current(me.jid)!!.epoch

            compose.onAllNodes(hasContentDescription(string(R.string.settings_title)))[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.tap(string(R.string.encryption_security_entry_hint))
            compose.mainClock.autoAdvance = false
            click(string(R.string.encryption_rotate_keys))
            click(string(R.string.encryption_rotation_apply))
            // The dialog closes once the server and this device hold the new keys.
            waitFor { string(R.string.encryption_rotation_hint) !in texts() }
            compose.mainClock.autoAdvance = true
            assertEquals(first + 1, keys.current(me.jid)!!.epoch)

            compose.runWithLooper { otherSession.sendMessage(me.jid, "sealed to the new keys") }
            repeat(2) { compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() } }
            compose.awaitText(other.user)
            compose.onAllNodes(hasText(other.user))[0].performSemanticsAction(SemanticsActions.OnClick)
            compose.awaitText("sealed to the new keys")
        }
    }

    /** Clicks the enabled button labelled (or described) [label] once one is shown (see waitFor). */
    private fun click(label: String) {
        fun button() = nodes().firstOrNull { node ->
            SemanticsActions.OnClick in node.config && SemanticsProperties.Disabled !in node.config &&
                (texts(node) == listOf(label) || nodes(node).any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(label) })
        }
        waitFor { button() != null }
        button()!!.config[SemanticsActions.OnClick].action!!()
    }

    private fun nodes(): List<SemanticsNode> = roots().flatMap(::nodes)

    /** Enrols [account]'s session as the setup dialog does: a prepared key set, submitted under a device name. */
    private fun enrol(manager: XmppManager, account: LocalServer.Account, keys: EncryptionKeyRepository) = compose.runWithLooper(60_000) {
        val workflow = EncryptionSetupWorkflow(XmppAccountEncryptionRemote(account.jid, manager.encryptionControl), keys)
        workflow.submitPrepared(workflow.prepare(BuildConfig.VERSION_CODE), "phone", BuildConfig.VERSION_CODE)
    }

    /** The application as another install sees it: its key files and preferences of its own (so its own XMPP resource). */
    private fun elsewhere(context: Context): Context = object : ContextWrapper(context) {
        private val name = "device-" + UUID.randomUUID()
        override fun getApplicationContext(): Context = this
        override fun getNoBackupFilesDir(): File = File(context.cacheDir, name)
        override fun getSharedPreferences(file: String?, mode: Int) = super.getSharedPreferences("$name-$file", mode)
    }

    /**
     * Waits for [condition] while the dialog's work runs. Its progress bar keeps Compose from
     * idling, and a wait for idle with the clock auto-advancing runs the frame clock (which drives
     * the looper's clock, on which the requests' deadlines run) far ahead: here the windows'
     * semantics are read as they stand, and the clock moves one frame a turn.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out among ${texts()}; app threads: ${appThreads()}" }
            ShadowLooper.idleMainLooper()
            compose.mainClock.advanceTimeByFrame()
            Thread.sleep(20)
        }
    }

    /** Where the threads in the app's key code stand (a load that never ends names its lock or wait). */
    private fun appThreads() = Thread.getAllStackTraces().filter { (thread, stack) -> thread != Thread.currentThread() && stack.any { "features.security" in it.className } }
        .map { (thread, stack) -> "${thread.name} ${thread.state}: " + stack.take(15).joinToString(" < ") }

    /** The semantics root of every window's composition (dialogs are windows of their own), read as they stand, without waiting for idle. */
    private fun roots(): List<SemanticsNode> {
        fun compositions(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { compositions(view.getChildAt(it)) }
            else -> emptyList()
        }
        return Shadow.extract<ShadowWindowManagerImpl>(compose.activity.windowManager).views.flatMap(::compositions)
            .map { it.semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)

    private fun texts(node: SemanticsNode): List<String> = nodes(node).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    private fun texts(): List<String> = roots().flatMap(::texts)

    private fun string(id: Int) = compose.activity.getString(id)
}
