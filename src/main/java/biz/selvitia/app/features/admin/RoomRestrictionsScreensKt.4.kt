package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R

/**
 * Shows one account's restriction details. Edit actions appear only for unprotected or blocked
 * accounts.
 */
@Composable
fun RoomRestrictionDetailsScreen(
    user: String,
    onBack: () -> Unit,
    onOpenAccount: (String) -> Unit,
    vm: RoomRestrictionsViewModel = hiltViewModel(),
) {
    // Keyed on user, so the view model reloads details only when the account changes, not on every
    // recomposition.
    LaunchedEffect(user) { vm.open("details", user) }
    val state by vm.state.collectAsState()
    RestrictionShell(R.string.rr_account, state, onBack, vm::refresh) {
        item { Spacer(Modifier.height(4.dp)) }
        val detail = state.detail
        // While detail is still null, the list shows only the top spacer.
        if (detail != null) {
            item {
                RestrictionAccountCard(detail, {}, onOpenAccount, false)
            }
            item {
                Button(onClick = { onOpenAccount(detail.jid) }) { Text("Open account details") }
            }
            item {
                if (detail.protectedAccount) Text(stringResource(R.string.rr_protected), color = MaterialTheme.colorScheme.error)
                // Protected accounts can only be edited while they are blocked.
                if (!detail.protectedAccount || detail.blocked) {
                    RestrictionEditActions(detail, state, vm::edit)
                }
            }
        }
    }
}
