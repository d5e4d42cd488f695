/*
 * Keeps a shared Compose state holding the server's privacy-feature policy in step with the
 * authenticated XMPP connection. A composable watches the manager's connection state and runs a
 * disposable effect that resets the policy, registers a lifecycle observer and a stanza listener,
 * and starts a fetch. Effect start, each ON_START and each matching policy-change message queue a
 * refresh in the composition's coroutine scope, serialized by one mutex. Disposal sets a flag
 * shared with pending refreshes, unregisters both hooks and resets the policy to defaults.
 */
package biz.selvitia.app.features.featurepolicy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza

/** The server's privacy-feature policy for the signed-in account, read by the settings screens. */
object PrivacyFeatures {
    /**
     * Backed by mutableStateOf, so composables that read it recompose when a refresh or reset
     * assigns a new policy.
     */
    var current by mutableStateOf(PrivacyFeaturePolicy())
}

@Composable
fun ObservePrivacyFeatures(manager: XmppManager) {
    val connectionState by manager.connectionState.collectAsState()
    val authenticatedUserJid by manager.authenticatedUserJid.collectAsState()
    // Non-null only when the manager reports Authenticated and the Smack connection itself is
    // authenticated; otherwise no listener is added and refreshes return at once.
    val connection = manager.connection?.takeIf {
        connectionState is XmppManager.ConnectionState.Authenticated && it.isAuthenticated
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val scope = rememberCoroutineScope()
    // Remembered so a single mutex outlives recompositions and effect restarts, keeping refreshes
    // from an old and a new effect from overlapping.
    val mutex = remember { Mutex() }

    // A new connection, a changed user JID or a different lifecycle disposes the previous
    // installation before a fresh one is made.
    DisposableEffect(connection, authenticatedUserJid, lifecycle) {
        installPrivacyObserver(lifecycle, connection, scope, mutex, manager, this)
    }
}

private fun installPrivacyObserver(
    lifecycle: Lifecycle,
    connection: AbstractXMPPConnection?,
    scope: CoroutineScope,
    mutex: Mutex,
    manager: XmppManager,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult {
    PrivacyFeatures.current = PrivacyFeaturePolicy()
    // Shared by the observer, the listener and every launched refresh, so a fetch that finishes
    // after dispose sees it set and writes nothing.
    val disposed = Ref.BooleanRef()
    val observer = PrivacyLifecycleObserver(connection, scope, mutex, disposed, manager)
    val listener = StanzaListener {
        refreshPrivacyFeatures(connection, scope, mutex, disposed, manager)
    }
    val filter = StanzaFilter { stanza -> isFeaturePolicyChange(connection, stanza) }

    lifecycle.addObserver(observer)
    // The async listener's callback only launches a coroutine, so it does no network work on the
    // delivering thread.
    connection?.addAsyncStanzaListener(listener, filter)
    refreshPrivacyFeatures(connection, scope, mutex, disposed, manager)

    return object : DisposableEffectResult {
        override fun dispose() {
            disposed.element = true
            lifecycle.removeObserver(observer)
            connection?.removeAsyncStanzaListener(listener)
            PrivacyFeatures.current = PrivacyFeaturePolicy()
        }
    }
}

private class PrivacyLifecycleObserver(
    private val connection: AbstractXMPPConnection?,
    private val scope: CoroutineScope,
    private val mutex: Mutex,
    private val disposed: Ref.BooleanRef,
    private val manager: XmppManager
) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            refreshPrivacyFeatures(connection, scope, mutex, disposed, manager)
        }
    }
}

private fun refreshPrivacyFeatures(
    connection: AbstractXMPPConnection?,
    scope: CoroutineScope,
    mutex: Mutex,
    disposed: Ref.BooleanRef,
    manager: XmppManager
) {
    val currentConnection = connection ?: return
    scope.launch {
        mutex.withLock {
            try {
                val features = PrivacyFeaturesIq.request(currentConnection).effective
                // A reply is kept only while the manager still holds this exact connection object,
                // so a late answer from a replaced connection is dropped.
                if (!disposed.element && manager.connection === currentConnection) {
                    PrivacyFeatures.current = features
                }
            } catch (error: CancellationException) {
                // Rethrown so cancellation of the scope ends the coroutine instead of being
                // handled as a failed fetch.
                throw error
            } catch (_: Exception) {
                // Any other failure falls back to the default policy unless the effect has already
                // been disposed.
                if (!disposed.element) {
                    PrivacyFeatures.current = PrivacyFeaturePolicy()
                }
            }
        }
    }
}

// Accepts only feature-policy change notifications sent by the connection's own service domain.
private fun isFeaturePolicyChange(connection: AbstractXMPPConnection?, stanza: Stanza): Boolean =
    stanza is Message && stanza.from?.toString() == connection?.xmppServiceDomain?.toString() &&
        stanza.hasExtension("changed", "selvitia:feature-policy:1")
