/*
 * Shows one owner's record as a padded column: the user, a fixed same-key notice, first and last
 * seen dates, and a row of two buttons. The primary button copies the record's user into userState
 * and then runs search with the view model and scope. The secondary button only puts that user
 * into managedAccountState. Both buttons are disabled while the current SafetyState reports busy.
 */
package biz.selvitia.app.features.safety

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

import unnamed.ActionButton
import unnamed.ChipRow
import unnamed.ContentScope

private class OwnerDeviceInfo(
    private val row: RoomServiceRecord,
    private val vm: SafetyViewModel,
    private val scope: String,
    private val userState: MutableState<String>,
    private val stateDelegate: State<SafetyState>,
    private val managedAccountState: MutableState<String>,
) {
    @Composable
    fun invoke(contentScope: ContentScope) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(row["user"], style = MaterialTheme.typography.titleMedium)
            Text(stringResource(R.string.safety_same_key))
            // first_seen and last_seen are read as numbers and formatted by safetyDate to fill the
            // two placeholders of the string resource.
            Text(stringResource(R.string.safety_seen, safetyDate(row.number("first_seen")), safetyDate(row.number("last_seen"))))
            ChipRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ActionButton.primary(
                    onClick = remember(row, vm, scope) {
                        {
                            // The user is written before the call, so the new value is already in
                            // userState when search receives it.
                            userState.value = row["user"]
                            search(vm, scope, userState)
                        }
                    },
                    enabled = stateDelegate.value.busy.not(),
                    text = { Text(stringResource(R.string.safety_current)) },
                )
                ActionButton.secondary(
                    onClick = remember(row) {
                        {
                            managedAccountState.value = row["user"]
                        }
                    },
                    enabled = stateDelegate.value.busy.not(),
                    text = { Text(stringResource(R.string.safety_address_book)) },
                )
            }
        }
    }
}
