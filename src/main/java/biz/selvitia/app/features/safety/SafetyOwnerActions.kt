/*
 * Shows two buttons for one owner record, both disabled while the view model state reports busy.
 * The first copies the record's user into the shared user state and then runs search with the view
 * model and scope, so the search sees the new user. The second only stores that user in
 * managedAccount, leaving any follow-up to whatever observes that state.
 */
package biz.selvitia.app.features.safety

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

import unnamed.ActionButton
import unnamed.SecondaryActionButton

internal class SafetyOwnerActions(
    private val row: RoomServiceRecord,
    private val vm: SafetyViewModel,
    private val scope: String,
    private val user: MutableState<String>,
    private val state: State<SafetyState>,
    private val managedAccount: MutableState<String>,
) {
    @Composable
    fun RowScope.Content() {
        val ownerRow = row
        ActionButton(
            onClick = {
                user.value = ownerRow["user"]
                search(vm, scope, user)
            },
            enabled = !state.value.busy,
        ) { Text(Strings.safetySearch) }
        SecondaryActionButton(
            onClick = {
                managedAccount.value = ownerRow["user"]
            },
            enabled = !state.value.busy,
        ) { Text(Strings.safetyLookupRelated) }
    }
}
