/*
 * Opens an XMPP session for one account in a fixed order: it tears down any earlier transport,
 * snapshots settings, validates the account address and runs three security checks, any of which
 * can stop the attempt with an error state. It then connects over TCP and, only for endpoint
 * failures, falls back to a verified BOSH transport. Each transport in play is published both to
 * the manager and to the caller's Ref, so the caller can see the attempt even if it is cancelled.
 * Once connected, it advertises disco features, installs stanza listeners and a connection
 * listener, and then logs in.
 */
package biz.selvitia.app.data.xmpp

import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.security.SecurityDecision
import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.core.util.xmpp.SslUtils
import biz.selvitia.app.core.util.xmpp.XmppResourceFactory
import biz.selvitia.app.features.scenes.SceneEntrancePolicy
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.ReconnectionManager
import org.jivesoftware.smack.SmackConfiguration
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.caps.EntityCapsManager
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.ping.PingManager
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

// Body of XmppManager.startConnection: checks the account and security policy, connects over TCP
// (falling back to a verified BOSH transport on endpoint failures), installs listeners and logs in.
internal class XmppManagerStartConnectionCoroutine(
  private val manager: XmppManager,
  private val jid: String,
  private val host: String?,
  private val port: Int?,
  private val pass: String,
  private val intent: XmppManager.ConnectionIntent,
  private val attemptConnection: Ref.ObjectRef<AbstractXMPPConnection?>,
) {
  suspend fun invoke(scope: CoroutineScope) {
    // The old transport is retired and every handler is detached before new settings are read, so
    // no listener or handler keeps pointing at a dead connection.
    val existing = manager.connection
    if (existing != null) {
      manager.retireTransport(existing)
    }
    manager.connection = null
    manager.updateHandlersConnection(null)
    manager.clearLocalState()
    // first() suspends until the settings flow emits, and the snapshot taken here is used for the
    // whole attempt.
    val settings = manager.settingsRepository.settingsFlow.first()
    manager._currentSettings.value = settings
    val fullJid = manager.normalizeUserJid(jid)

    val accountParts = fullJid.split("@", limit = 2)
    if (accountParts.size != 2 || accountParts[0].isBlank() || accountParts[1].isBlank()) {
        // Every early stop in this method clears recoveryAllowed before publishing an Error state.
        manager.recoveryAllowed = false
        manager._connectionState.value = XmppManager.ConnectionState.Error(
            manager.localizedContext().getString(R.string.error_invalid_jid),
        )
        return
    }
    val xmppDomain: String = accountParts[1]

    val effectiveHost = host?.takeIf { it.isNotBlank() } ?: settings.host.takeIf { it.isNotBlank() } ?: xmppDomain
    val effectivePort = port ?: settings.port
    val mucHostSetting: String = settings.mucHost
    val effectiveMucDomain: String = mucHostSetting.takeIf { it.isNotBlank() } ?: "conference.chat.example"
    val localDecision: SecurityDecision = manager.appSecurityGuard.evaluateLocal()

    // Each of the three checks follows the same rule: SoftUpdate only posts its message to the
    // global error and continues, while HardBlock ends the attempt; a later SoftUpdate overwrites
    // an earlier one's message.
    if (localDecision is SecurityDecision.SoftUpdate) {
        manager._globalError.value = localDecision.message
    } else if (localDecision is SecurityDecision.HardBlock) {
        manager.recoveryAllowed = false
        val block: SecurityDecision.HardBlock = localDecision
        manager._connectionState.value = XmppManager.ConnectionState.Error(block.message)
        manager._globalError.value = block.message
        return
    }

    // Checked against the resolved host and MUC domain, not just the account domain, so a host
    // override is also evaluated.
    val connectionDecision: SecurityDecision = manager.appSecurityGuard.evaluateConnection(xmppDomain, effectiveHost, effectiveMucDomain)

    if (connectionDecision is SecurityDecision.SoftUpdate) {
        manager._globalError.value = connectionDecision.message
    } else if (connectionDecision is SecurityDecision.HardBlock) {
        manager.recoveryAllowed = false
        val block2: SecurityDecision.HardBlock = connectionDecision
        manager._connectionState.value = XmppManager.ConnectionState.Error(block2.message)
        manager._globalError.value = block2.message
        return
    }

    val remoteDecision: SecurityDecision = manager.appSecurityGuard.evaluateRemote(xmppDomain)

    if (remoteDecision is SecurityDecision.SoftUpdate) {
        manager._globalError.value = remoteDecision.message
    } else if (remoteDecision is SecurityDecision.HardBlock) {
        manager.recoveryAllowed = false
        val block3: SecurityDecision.HardBlock = remoteDecision
        manager._connectionState.value = XmppManager.ConnectionState.Error(block3.message)
        manager._globalError.value = block3.message
        return
    }

    val builder = XMPPTCPConnectionConfiguration.builder()
    builder.setUsernameAndPassword(accountParts[0], pass)
    builder.setXmppDomain(xmppDomain)
    builder.setHost(effectiveHost)
    builder.setPort(effectivePort)

    val resource: String = XmppResourceFactory.build(manager.context)
    builder.setResource(resource)
    // Login will not send an initial presence automatically.
    builder.setSendPresence(false)

    // Connect timeout is 20 000 ms; stanza replies later get 45 000 ms.
    builder.setConnectTimeout(20000)
    val trustManager: X509TrustManager = SslUtils.systemTrustManager(manager.context)
    builder.setCustomX509TrustManager(trustManager)
    // TLS is mandatory: the connection fails rather than continuing in plaintext, with
    // certificates checked by the system trust manager.
    builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
    SmackConfiguration.DEBUG = false
    val connection: XMPPTCPConnection = XMPPTCPConnection(builder.build())
    connection.setReplyTimeout(45000)
    // Reconnects are left to the manager, not to Smack.
    ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection()

    // The transport is published before connect() so that a cancelled or failing attempt can still
    // be found and retired.
    manager.transportIntent = intent
    attemptConnection.element = connection
    manager.connection = connection

    val connectedTransport: AbstractXMPPConnection = try {
        // runInterruptible lets coroutine cancellation interrupt the blocking connect.
        runInterruptible { connection.connect() }
        connection
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (primaryFailure: Exception) {
        try {
            // Cleanup errors are swallowed so they cannot replace the original connect failure.
            manager.retireTransport(connection)
        } catch (_: Throwable) {
        }
        // Only endpoint failures fall back to BOSH; all other errors propagate unchanged.
        if (!manager.isEndpointFailure(primaryFailure)) {
            throw primaryFailure
        }
        Log.w("XmppManager", "Native endpoint unavailable; trying verified HTTPS", primaryFailure)
        val fallbackBosh: SecureBoshConnection = manager.createVerifiedBoshConnection(xmppDomain, effectiveHost, accountParts[0], pass)
        attemptConnection.element = fallbackBosh
        manager.connection = fallbackBosh
        try {
            runInterruptible { fallbackBosh.connect() }
        } catch (fallbackFailure: Exception) {
            try {
                fallbackBosh.disconnect()
            } catch (_: Throwable) {
            }
            // The caller receives the fallback error with the TCP error attached as suppressed, so
            // both causes stay visible.
            fallbackFailure.addSuppressed(primaryFailure)
            throw fallbackFailure
        }
        fallbackBosh
    }

    attemptConnection.element = connectedTransport
    // Reapplied because the BOSH transport was not built from the TCP configuration above.
    connectedTransport.setReplyTimeout(45000)
    manager.connection = connectedTransport

    val entityCaps: EntityCapsManager = EntityCapsManager.getInstanceFor(connectedTransport)
    entityCaps.enableEntityCaps()
    val disco: ServiceDiscoveryManager = ServiceDiscoveryManager.getInstanceFor(connectedTransport)
    disco.addFeature("http://jabber.org/protocol/muc")
    disco.addFeature("http://jabber.org/protocol/disco#info")
    disco.addFeature("http://jabber.org/protocol/disco#items")
    disco.addFeature("jabber:iq:version")
    disco.addFeature("vcard-temp")
    disco.addFeature("urn:xmpp:http:upload:0")
    disco.addFeature("urn:xmpp:stickers:0")
    disco.addFeature("urn:selvitia:flash:1")
    disco.addFeature("selvitia:actions:1")
    disco.addFeature("selvitia:actions:encrypted:1")
    disco.addFeature("selvitia:actions:catalog:1")
    val pingManager: PingManager = PingManager.getInstanceFor(connectedTransport)
    // A non-positive interval turns off Smack's periodic server pings; a failed ping still
    // triggers a forced health check.
    pingManager.setPingInterval(-1)
    pingManager.registerPingFailedListener {
        manager.checkConnectionHealth(true)
    }

    // Runs after connect and before login, the point at which SASL mechanisms are chosen.
    manager.configureSaslCompatibility()

    // Stream management and resumption are TCP-only features, so they are skipped for BOSH.
    if (connectedTransport is XMPPTCPConnection) {
        connectedTransport.setUseStreamManagement(true)
        connectedTransport.setUseStreamManagementResumption(true)
    }
    connectedTransport.setParsingExceptionCallback { parseError ->
        val parseMessage: String = parseError.parsingException.message ?: ""
        // Parse errors are only logged, never thrown, and those whose message contains "online"
        // are not logged at all.
        if (!parseMessage.contains("online")) {
            Log.w("XmppManager", "Parsing error: $parseMessage")
        }
    }

    val messageFilter = StanzaTypeFilter.MESSAGE

    // Strips chat-state extensions with element names outside the standard set.
    connectedTransport.addSyncStanzaListener({ stanza ->
        if (stanza is Message) {
            // Matches are collected first and removed afterwards, so the extension list is not
            // changed while it is being iterated; an element whose name cannot be read yields null
            // and is kept.
            val unknownChatStates = stanza.extensions.filter { element ->
                if (element == null || element.namespace != "http://jabber.org/protocol/chatstates") {
                    return@filter false
                }
                val stateName: String? = try {
                    element.elementName
                } catch (_: Exception) {
                    null
                }
                if (stateName != null && stateName != "active" && stateName != "composing" &&
                    stateName != "paused" && stateName != "inactive" && stateName != "gone"
                ) {
                    Log.d("XmppManager", "Stripping unknown chat state: $stateName")
                    true
                } else {
                    false
                }
            }
            for (element in unknownChatStates) {
                stanza.removeExtension(element.elementName, element.namespace)
            }
        }
    }, messageFilter)

    // Server headline announcing changed roles.
    connectedTransport.addAsyncStanzaListener({ stanza ->
        if (manager.connection === connectedTransport && connectedTransport.isAuthenticated && stanza is Message) {
            if (stanza.type == Message.Type.headline) {
                if (stanza.from?.toString() == connectedTransport.getXMPPServiceDomain().toString() &&
                    stanza.hasExtension("roles-changed", "selvitia:roles:1")
                ) {
                    manager.scope.launch {
                        // Launched on the manager's scope because the refresh suspends and the
                        // listener cannot.
                        manager.refreshRoles()
                    }
                }
            }
        }
    }, messageFilter)

    // Server headline announcing updated room suggestions.
    connectedTransport.addAsyncStanzaListener({ stanza ->
        if (stanza is Message && stanza.type == Message.Type.headline) {
            if (stanza.from?.toString() == connectedTransport.getXMPPServiceDomain().toString()) {
                val updated = stanza.extensions.any {
                    it.elementName == "suggestions-updated" && it.namespace == "selvitia:suggested-rooms:1"
                }
                if (updated) {
                    // The revision only increments, so observers see a new value even when the
                    // suggestions themselves did not change.
                    manager._suggestedRoomRevision.value = manager._suggestedRoomRevision.value + 1L
                }
            }
        }
    }, messageFilter)

    // Distinction entrance announcements from the user's own domain.
    connectedTransport.addAsyncStanzaListener({ stanza ->
        val message = stanza as? Message
        val from: String? = message?.from?.toString()
        // Only headlines whose sender equals the domain of the logged-in user are accepted.
        if (message?.type == Message.Type.headline && from == connectedTransport.user?.domain?.toString()) {
            val entrance = message.getExtensionElement("entrance", "selvitia:distinction:1") as? StandardExtensionElement
            if (entrance != null) {
                val entranceId = entrance.getAttributeValue("id") ?: ""
                val room = entrance.getAttributeValue("room") ?: ""
                val nick = entrance.getAttributeValue("nick") ?: ""
                val phrase = entrance.getAttributeValue("phrase") ?: ""
                val style = entrance.getAttributeValue("style") ?: ""
                val phraseStyle = entrance.getAttributeValue("phrase-style") ?: ""
                val badge = entrance.getAttributeValue("badge") ?: ""
                val nameStyle = entrance.getAttributeValue("name-style") ?: ""
                val nameFont = entrance.getAttributeValue("name-font") ?: ""
                val nameFrame = entrance.getAttributeValue("name-frame") ?: ""
                // The user attribute counts only as a bare local part: non-blank, at most 1023
                // chars, with no '@' or '/'; any other value leaves the entrant empty.
                val userLocalPart = (entrance.getAttributeValue("user") ?: "").takeIf {
                    !it.isBlank() && it.length <= 1023 && !it.contains('@') && !it.contains('/')
                }
                val userJid = userLocalPart?.let { "$it@$from" } ?: ""
                // Out-of-range or non-numeric values fall back to 8000 ms: "12000" stays 12000,
                // while "2000" and "abc" both give 8000.
                val displayMs = entrance.getAttributeValue("display-ms")?.toLongOrNull()
                    ?.takeIf { it in 3000L..30000L } ?: 8000L
                // An event failing any length, format or style check is dropped without logging.
                if (!entranceId.isBlank() && entranceId.length <= 128 &&
                    room.contains('@') && room.length <= 300 &&
                    !nick.isBlank() && nick.length <= 80 &&
                    phrase.length <= 80 &&
                    SceneEntrancePolicy.valid(style, phraseStyle, badge, nameStyle, nameFont, nameFrame)
                ) {
                    // The entrance carries the own bare JID, or empty if the connection has no
                    // user yet.
                    val ownJid = connectedTransport.user?.asBareJid()?.toString() ?: ""
                    // tryEmit is used because the listener runs outside a coroutine and cannot
                    // suspend.
                    manager.entranceEvents.tryEmit(
                        DistinctionEntranceEvent(
                            entranceId, room, ownJid, nick, phrase, style, phraseStyle, badge,
                            displayMs, nameStyle, nameFont, nameFrame,
                            entrant = userJid,
                        )
                    )
                }
            }
        }
    }, messageFilter)

    // Registered before login so that authentication events reach ConnectionEvents.
    val eventListener: ConnectionListener = ConnectionEvents(manager, connectedTransport, jid, pass)
    connectedTransport.addConnectionListener(eventListener)
    // Published before the blocking login, so observers see Authenticating while credentials are
    // checked.
    manager._connectionState.value = XmppManager.ConnectionState.Authenticating

    // Interruptible like connect; a failure here propagates to the caller with the transport still
    // recorded in the manager and the Ref.
    runInterruptible { connectedTransport.login() }
  }
}
