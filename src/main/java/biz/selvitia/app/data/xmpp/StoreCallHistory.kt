/*
 * Stores voice call history events for an account and raises an alert for a missed call.
 * storeCallHistory checks that the binding still matches the live connection, then writes the
 * events in one database transaction through StoreCallHistoryTask, which fills the inserted list.
 * It checks the binding again before it reads the notification setting and alerts.
 */
package biz.selvitia.app.data.xmpp

import androidx.room.withTransaction
import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.features.audio.AudioPolicyBinding
import biz.selvitia.app.features.audio.CallAlerts
import biz.selvitia.app.features.audio.VoiceCallHistoryEvent
import kotlinx.coroutines.flow.first
import org.jivesoftware.smack.AbstractXMPPConnection

// True while the binding still belongs to the live, authenticated connection of the same account.
private fun XmppManager.isCurrentCall(
    connection: AbstractXMPPConnection,
    binding: AudioPolicyBinding,
): Boolean =
    this.connection === connection &&
        connection.isAuthenticated &&
        _authenticatedUserJid.value == binding.account &&
        connection.user?.asBareJid()?.toString() == binding.account &&
        System.identityHashCode(connection).toLong() == binding.connectionGeneration

internal suspend fun XmppManager.storeCallHistory(
    connection: AbstractXMPPConnection,
    binding: AudioPolicyBinding,
    events: List<VoiceCallHistoryEvent>,
) {
    // A batch of more than 50 events throws IllegalArgumentException before anything is written.
    require(events.size <= 50)
    // A stale binding or a replaced connection throws IllegalStateException here, so nothing is
    // stored.
    check(isCurrentCall(connection, binding))
    val inserted = mutableListOf<VoiceCallHistoryEvent>()
    database.withTransaction {
        saveCallHistoryEvents(
            events = events,
            connection = connection,
            binding = binding,
            inserted = inserted,
        )
    }
    // The connection can change while the write is suspended, so this checks again; rows already
    // stored stay, but no alert is raised.
    if (!isCurrentCall(connection, binding)) return
    val settings = settingsRepository.settingsFlow.first()
    if (!settings.notificationsEnabled) return
    // Only the last inserted event alerts: with three inserted, only the third notifies, and with
    // none, nothing happens. Without a contact name, "ann@host" shows as "ann".
    inserted.takeLast(1).forEach { event ->
        CallAlerts.missed(
            context,
            binding.account,
            event.caller,
            getContact(event.caller)?.displayName() ?: event.caller.substringBefore('@'),
            event.id,
        )
    }
}

/** Stores [events] as call rows of the binding's account; newly missed calls go to [inserted]. */
internal suspend fun XmppManager.saveCallHistoryEvents(
    events: List<VoiceCallHistoryEvent>,
    connection: AbstractXMPPConnection,
    binding: AudioPolicyBinding,
    inserted: MutableList<VoiceCallHistoryEvent>,
) = StoreCallHistoryTask(events, this, connection, binding, inserted).run()

/** Whether [binding] still belongs to the live, authenticated connection of its account. */
internal fun XmppManager.isCurrentPersonalServer(connection: AbstractXMPPConnection, binding: AudioPolicyBinding): Boolean =
    isCurrentCall(connection, binding)
