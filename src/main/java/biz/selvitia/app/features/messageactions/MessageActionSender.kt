/*
 * Sends a callback button press back to the sender of an action pack. capture binds the sender to
 * a catalog snapshot of the connection. send runs on the IO dispatcher and checks the snapshot,
 * the message, the expiry window, room membership and a journal claim, in that order, before it
 * writes the stanza. Any failed check throws IllegalStateException and nothing is sent.
 */
package biz.selvitia.app.features.messageactions

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.catalog.ServiceCatalogService
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jxmpp.jid.impl.JidCreate

class MessageActionSender
private constructor(private val manager: XmppManager, private val snapshot: ServiceCatalogService) {
    companion object {
        fun capture(manager: XmppManager): MessageActionSender? =
            ServiceCatalogService.capture(manager)?.let { MessageActionSender(manager, it) }
    }

    internal suspend fun send(
        message: ChatMessage,
        pack: MessageActionPack,
        action: MessageAction,
        journal: MessageActionJournal,
    ) {
        withContext(Dispatchers.IO) {
            // The snapshot must be current and belong to the message's account.
            check(snapshot.isCurrent() && snapshot.account == message.ownerJid)
            // Parsing the stored message again and comparing it with pack ties the pack and action
            // to this message's XML.
            check(
                MessageActions.parse(message) == pack &&
                    action in pack.buttons &&
                    action.target is ActionTarget.Callback
            )
            val now = System.currentTimeMillis() / 1000L
            // Times are in epoch seconds, so the pack must be unexpired and expire at most 600
            // seconds from now.
            check(pack.expiresAt > now && pack.expiresAt <= now + 600L)
            val sender = JidCreate.from(pack.sender)
            // A sender is treated as a room when its domain is the conference subdomain of the
            // account's domain, for example conference.example.org for an account on example.org.
            val group = sender.domain.toString() == "conference.${JidCreate.from(snapshot.account).domain}"
            // Room senders are only accepted while the room is joined
            check(
                !message.isGroupChat && !group ||
                    sender.asBareJid().toString() in manager.joinedRoomsJids.value
            )
            val key = journal.key(snapshot.account, pack, action)
            check(journal.claim(key, pack.expiresAt, now))
            // The snapshot is checked again after the claim, so the stanza goes out only on a
            // snapshot that is still current.
            check(snapshot.isCurrent())
            snapshot.connection.sendStanza(MessageActionWire.callback(pack, action))
        }
    }
}
