/*
 * Builds what a profile screen shows: the viewer's platform identity for the target, the active
 * distinction effects, official role badges and the avatar bytes. Each composable keys its state
 * on manager, viewer, target and occupant, so switching any of them starts from empty. Loading
 * runs only while the lifecycle is STARTED and restarts on every return to STARTED. After each
 * suspending fetch, the result is dropped if the authenticated user or the connection object
 * changed in the meantime. The presentation first publishes the identity with its own effects,
 * then the chosen effect list, and then filters again each time an effect expires.
 */
package biz.selvitia.app.features.profile.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import biz.selvitia.app.core.util.xmpp.DistinctionEffect
import biz.selvitia.app.core.util.xmpp.PlatformIdentity
import biz.selvitia.app.core.util.xmpp.queryPlatformIdentity
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.getAvatarBytes
import biz.selvitia.app.data.xmpp.invalidateAvatar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

data class ProfilePresentation(
    val identity: PlatformIdentity? = null,
    val effects: List<DistinctionEffect> = emptyList(),
)

/** Unexpired effects of the supported kinds, at most one per kind and eight in total. */
fun activeProfileEffects(effects: List<DistinctionEffect>, nowSeconds: Long): List<DistinctionEffect> =
    effects.asSequence()
        .filter {
            /**
             * The check is strict: with nowSeconds = 1000, an effect with expiresAt = 1000 is
             * dropped and one with 1001 is kept. distinctBy keeps the first effect of each kind in
             * input order. Only six kinds pass this filter, so the result never holds more than
             * six items.
             */
            it.expiresAt > nowSeconds &&
                setOf("style", "font", "frame", "badge", "phrase", "entrance").contains(it.kind)
        }
        .distinctBy { it.kind }
        .take(8)
        .toList()

/** Official platform roles shown as badges on a profile. */
enum class OfficialProfileBadge { OWNER, ADMIN, TEAM, RECHARGE_AGENT, SUPPORTER }

/**
 * Badges always come in enum order, whatever order the flags are checked in, and a null identity
 * gives an empty list.
 */
fun officialProfileBadges(identity: PlatformIdentity?): List<OfficialProfileBadge> = buildList {
    if (identity != null && identity.isOwner) add(OfficialProfileBadge.OWNER)
    if (identity != null && identity.isAdmin) add(OfficialProfileBadge.ADMIN)
    if (identity != null && identity.isTeam) add(OfficialProfileBadge.TEAM)
    if (identity != null && identity.isRechargeAgent) add(OfficialProfileBadge.RECHARGE_AGENT)
    if (identity != null && identity.isSupporter) add(OfficialProfileBadge.SUPPORTER)
}

/** A target with a resource must match the full JID; otherwise the bare JID is compared. */
fun profileParticipantMatches(fullJid: String, bareJid: String?, target: String): Boolean =
    if (target.contains('/')) {
        // The bare part is compared without regard to case, but the resource must match exactly:
        // for the target "Room@x/Nick", "room@x/Nick" matches but "room@x/nick" does not.
        fullJid.substringBefore('/').equals(target.substringBefore('/'), ignoreCase = true) &&
            fullJid.substringAfter('/', "") == target.substringAfter('/', "")
    } else {
        // A missing bare JID never matches a target that has no resource.
        bareJid != null && bareJid.equals(target, ignoreCase = true)
    }

@Composable
internal fun rememberProfileAvatar(
    manager: XmppManager,
    target: String?,
    occupantId: String? = null
): State<ByteArray?> {
    val viewer by manager.authenticatedUserJid.collectAsState()
    val revision by manager.distinctionRevision.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    // A new group per viewer/target starts over from the initial value.
    return key(manager, viewer, target, occupantId) {
        // The producer is also restarted when the lifecycle owner changes. The early returns leave
        // the value null when there is no viewer or no target.
        produceState<ByteArray?>(null, lifecycleOwner) {
            if (viewer == null) return@produceState
            if (target.isNullOrBlank()) return@produceState
            // repeatOnLifecycle cancels this block when the lifecycle drops below STARTED and runs
            // it again, from the start, the next time STARTED is reached.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The connection is captured before the fetch, so the check below can tell whether
                // it was replaced while the fetch was suspended.
                val connection = manager.connection
                manager.invalidateAvatar(target)
                val bytes = manager.getAvatarBytes(target)
                // Bytes are published only if the same user is still signed in on the same
                // connection object; otherwise the previous value stays.
                if (manager.authenticatedUserJid.value == viewer && manager.connection === connection) {
                    value = bytes
                }
            }
        }
    }
}

@Composable
internal fun rememberProfilePresentation(
    manager: XmppManager,
    target: String?,
    occupantId: String? = null
): State<ProfilePresentation> {
    val viewer by manager.authenticatedUserJid.collectAsState()
    val access by manager.platformAccess.collectAsState()
    val revision by manager.distinctionRevision.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    return key(manager, viewer, target, occupantId) {
        val initial = ProfilePresentation()
        // The value is non-null only when viewers look at their own profile, so a change in their
        // grants restarts loading for that profile alone.
        val ownAccessRevision = access?.grants?.revision.takeIf { viewer == target }
        produceState(initial, lifecycleOwner, revision, ownAccessRevision) {
            // The value is reset on every restart so effects from the previous revision are not
            // shown while the new load runs.
            value = ProfilePresentation()
            if (viewer == null || target.isNullOrBlank()) return@produceState
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                value = ProfilePresentation()
                val connection = manager.connection
                // The identity is published together with its embedded effects before the separate
                // effects lookup, so something appears on screen early.
                val identity = queryPlatformIdentity(connection, target, occupantId)
                if (manager.authenticatedUserJid.value != viewer || manager.connection !== connection) return@repeatOnLifecycle
                value = ProfilePresentation(
                    identity,
                    activeProfileEffects(identity?.effects.orEmpty(), System.currentTimeMillis() / 1000L)
                )
                // Choice of effects: those included in the identity if it has them; none for a
                // full JID with a resource; otherwise a separate lookup, where any failure gives
                // an empty list.
                val standalone = if (identity?.effectsIncluded == true) {
                    identity.effects
                } else if (target.contains('/')) {
                    emptyList()
                } else {
                    try {
                        manager.distinctionProfile(target)
                    } catch (t: CancellationException) {
                        // Cancellation is rethrown so repeatOnLifecycle and the produceState
                        // restarts can still stop this coroutine.
                        throw t
                    } catch (_: Exception) {
                        emptyList()
                    }
                }
                // Checked again because distinctionProfile suspends, and the user or connection
                // may have changed during the lookup.
                if (manager.authenticatedUserJid.value != viewer || manager.connection !== connection) return@repeatOnLifecycle
                value = ProfilePresentation(
                    identity,
                    activeProfileEffects(standalone, System.currentTimeMillis() / 1000L)
                )
                // Re-filter whenever the earliest effect expires.
                while (isActive) {
                    val now = System.currentTimeMillis() / 1000L
                    // The loop ends once no effects remain, since there is then nothing left to
                    // expire.
                    val nextExpiry = value.effects.minOfOrNull { it.expiresAt } ?: break
                    // The wait is clamped between one second and one day: an expiry 10 s away
                    // waits 10,000 ms, and an expiry already past waits 1,000 ms.
                    delay(((nextExpiry - now).coerceIn(1, 86_400)) * 1_000L)
                    // Filtering the current list removes the effects that just expired, and the
                    // loop then waits for the next one.
                    value = value.copy(effects = activeProfileEffects(value.effects, System.currentTimeMillis() / 1000L))
                }
            }
        }
    }
}
