package biz.selvitia.app.features.cardgames

import biz.selvitia.app.core.util.xmpp.liveUpdates
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.flow.map

private suspend fun observeRoomUpdates(manager: XmppManager, game: CardGame, room: String, vm: CardGameViewModel) {
    // A room counts as joined when any joined room JID contains its name as a substring.
    val joined = manager.joinedRoomsJids.map { rooms -> rooms.any { it.contains(room) } }
    observeCardRoom(joined, manager.liveUpdates(game.id, room), vm::refresh)
}
