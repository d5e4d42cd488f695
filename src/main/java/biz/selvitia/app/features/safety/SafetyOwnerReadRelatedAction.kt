/*
 * A callable that asks the view model to read "related" data, passing the record's kid.
 */
package biz.selvitia.app.features.safety

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

internal class SafetyOwnerReadRelatedAction(
    private val vm: SafetyViewModel,
    private val row: RoomServiceRecord,
) : () -> Unit {
    override fun invoke() {
        vm.read("related", mapOf("kid" to row["kid"]))
    }
}
