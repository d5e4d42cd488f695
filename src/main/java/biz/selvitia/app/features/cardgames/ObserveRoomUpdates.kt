package biz.selvitia.app.features.cardgames

import biz.selvitia.app.core.util.xmpp.liveUpdates
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.flow.map

private suspend fun observeRoomUpdates(manager: XmppManager, game: CardGame, room: String, vm: CardGameViewModel) {
    // A room counts as joined when a joined room JID equals it or has its name as the local part.
    val joined = manager.joinedRoomsJids.map { rooms -> rooms.any { it == room || it.startsWith("$room@") } }
    observeCardRoom(joined, manager.liveUpdates(game.id, room), vm::refresh)
}
