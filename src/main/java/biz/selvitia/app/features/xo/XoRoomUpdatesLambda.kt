package biz.selvitia.app.features.xo

import kotlinx.coroutines.flow.conflate

/**
 * Refreshes the view model on every update of the room, dropping
 * intermediate updates while a refresh is still running.
 */
class XoRoomUpdatesLambda(private val vm: XoRoomViewModel, private val room: String) {
    /**
     * Suspends until the update flow completes, so callers launch it in a separate coroutine.
     */
    suspend operator fun invoke() { vm.updates(room).conflate().collect(XoRoomRefreshCollector(vm)) }
}
