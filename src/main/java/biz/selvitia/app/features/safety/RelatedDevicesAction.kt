/*
 * A no-argument callback that asks the view model to read related records for the row's kid.
 */
package biz.selvitia.app.features.safety

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

private class RelatedDevicesAction(
    private val vm: SafetyViewModel,
    private val row: RoomServiceRecord,
) : () -> Unit {
    override fun invoke() {
        vm.read("related", mapOf("kid" to row["kid"]))
    }
}
