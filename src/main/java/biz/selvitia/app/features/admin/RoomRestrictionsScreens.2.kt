package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle

@Composable
fun RoomRestrictionHistoryScreen(
    initialUser: String,
    onRetry: () -> Unit,
    onProofReady: (String) -> Unit,
    vm: RoomRestrictionsViewModel = viewModel(),
) {
    val state by vm.state.collectAsState()
    // Once a filter is known (or the first load finished), the state's user wins over the initial one.
    var userInput by remember(initialUser, state.user) {
        // Keyed on state.user, so a filter change from the view model overwrites unsaved typing;
        // '@' is stripped from both ends.
        mutableStateOf((if (state.user.isNotEmpty() || state.loaded) state.user else initialUser).trim('@'))
    }
    // Keyed on initialUser only, so recomposition never reloads; a new initialUser reopens
    // history.
    LaunchedEffect(initialUser) {
        vm.open("history", initialUser)
    }
    RestrictionShell(
        R.string.rr_history,
        state,
        onRetry,
        vm::refresh,
    ) {
        item {
            Spacer(Modifier.height(8.dp))
        }
        item {
            OutlinedTextField(
                value = userInput,
                onValueChange = { userInput = it.take(2047) },
                singleLine = true,
                enabled = !state.busy,
                modifier = Modifier.fillMaxWidth(),
                textStyle = multilingualInputTextStyle(),
                label = { Text("Matrix user id") },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                OutlinedButton(
                    onClick = { vm.history(userInput) },
                    enabled = !state.busy,
                ) {
                    Text(stringResource(R.string.rr_search))
                }
                TextButton(
                    onClick = {
                        userInput = ""
                        vm.history("")
                    },
                    enabled = !state.busy,
                ) {
                    Text(stringResource(R.string.rr_show_all))
                }
            }
        }
        // Waits for a finished load, so the empty text never shows during the first fetch.
        if (state.loaded && state.events.isEmpty()) {
            item { Text(stringResource(R.string.rr_empty)) }
        }
        // Event ids must be unique, since lazy list keys cannot repeat.
        items(state.events, key = { it.id }) { event -> RestrictionEventCard(event, onProofReady) }
        // The last argument is true only while the typed id, with surrounding whitespace trimmed,
        // still equals the filter the loaded events came from.
        item { RestrictionPager(state, { vm.refresh() }, { vm.history("") }, userInput.trim() == state.user) }
    }
}
