/*
 * Binds the view model to the room and game kind, then launches a child coroutine that refreshes
 * on room updates. After that it polls forever until the scope is cancelled.
 */
package biz.selvitia.app.features.xo

import biz.selvitia.app.features.roomgames.RoomGame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XoRoomPollLambda(private val vm: XoRoomViewModel, private val room: String, private val kind: RoomGame) {
    suspend operator fun invoke(scope: CoroutineScope) {
        vm.bind(room, kind.id)
        scope.launch { XoRoomUpdatesLambda(vm, room).invoke() }
        // Polls every 30 seconds while a game is running or pending.
        while (true) {
            delay(30_000)
            // A missing game or status gives null, which is not in the list, so no refresh
            // happens.
            if (vm.state.value.reply.game?.get("status") in listOf("playing", "invited")) vm.refresh()
        }
    }
}
