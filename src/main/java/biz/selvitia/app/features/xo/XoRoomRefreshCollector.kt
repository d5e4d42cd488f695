/*
 * Calls the view model's refresh for each Unit signal it collects, ignoring the value.
 */
package biz.selvitia.app.features.xo

import kotlinx.coroutines.flow.FlowCollector

class XoRoomRefreshCollector(private val vm: XoRoomViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) { vm.refresh() }
}
