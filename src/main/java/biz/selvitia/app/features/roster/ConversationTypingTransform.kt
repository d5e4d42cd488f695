package biz.selvitia.app.features.roster

import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/** Flux « en train d’écrire » par conversation — MUC : vrai dès qu’un occupant écrit ; 1:1 : suit les états de conversation. */
private suspend fun conversationTypingTransform(
    collector: FlowCollector<Boolean>,
    state: XmppManager.ConnectionState,
    isGroup: Boolean,
    model: RosterViewModel,
    jid: String,
) {
    val typing = if (isGroup) {
        model.xmppManager.getRoomTypingFlow(jid).map { typers ->
            typers.isNotEmpty()
        }
    } else {
        flow {
            // Starts at false so the indicator has a value before any chat state arrives.
            emit(false)
            model.emitAllTyping(this, jid)
        }
    }
    // Suspends until the chosen typing flow completes.
    collector.emitAll(typing)
}
