package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RoomRestrictionListContent(
    state: RoomRestrictionsState,
    onBack: () -> Unit,
    onLookup: (String) -> Unit,
    onEdit: (String) -> Unit,
    onSearch: (String, String) -> Unit,
    onAdd: () -> Unit,
    onPreviousPage: () -> Unit,
    onNextPage: () -> Unit,
) {
    // Locally edited prefix, reset whenever the state's prefix changes.
    var prefix by remember(state.prefix) { mutableStateOf(state.prefix) }
    RestrictionShell(R.string.rr_title, state, onBack, onAdd) {
        item {
            Text(stringResource(R.string.rr_description))
        }
        item {
            // An empty JID is passed here, where row edits pass the record's JID.
            TextButton(onClick = { onEdit("") }) {
                Text(stringResource(R.string.rr_add))
            }
        }
        item {
            OutlinedTextField(
                value = prefix,
                onValueChange = { prefix = it.take(128) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy,
                textStyle = multilingualInputTextStyle(),
                label = { Text(stringResource(R.string.rr_jid_prefix)) },
                singleLine = true,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Button(
                    onClick = { onSearch(prefix, state.filter) },
                    enabled = !state.busy,
                ) {
                    Text(stringResource(R.string.rr_search))
                }
                OutlinedButton(
                    onClick = { onLookup(prefix.trim()) },
                    enabled = !state.busy && prefix.isNotBlank(),
                ) {
                    Text(stringResource(R.string.rr_open))
                }
            }
        }
        item {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((filter, label) in listOf(
                    "restricted" to R.string.rr_restricted,
                    "unrestricted" to R.string.rr_unrestricted,
                    "all" to R.string.rr_all,
                )) {
                    FilterChip(
                        selected = state.filter == filter,
                        onClick = { onSearch(prefix, filter) },
                        label = { Text(stringResource(label)) },
                        enabled = !state.busy,
                    )
                }
            }
        }
        item {
            HorizontalDivider()
        }
        // The empty message waits for a finished load, so it never shows before the first result.
        if (state.loaded && state.rows.isEmpty()) {
            item {
                Text(stringResource(R.string.rr_empty))
            }
        }
        // Rows are keyed by JID, so each JID must appear once per page; duplicate keys make the
        // lazy list throw.
        items(state.rows, key = { it.jid }) { record ->
            RestrictionRecordRow(record, onLookup, onEdit)
        }
        item {
            // The last argument is true only while the trimmed field still equals the prefix of
            // the loaded results, so the pager can tell the shown rows belong to the typed text.
            RestrictionPager(state, onPreviousPage, onNextPage, prefix.trim() == state.prefix)
        }
    }
}
