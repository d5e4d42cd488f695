/*
 * Renders the room restriction screen as one scrolling column: a new-request section, then any
 * undone-and-pending restrictions shown without actions, then a searchable list of all existing
 * restrictions. The search text is held locally and filters existingBans on each recomposition.
 * Every other change goes out through the callbacks, so the caller owns RoomRestrictionsState and
 * must pass a new one for the lists to change.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
internal fun RoomRestrictionListContent(
    state: RoomRestrictionsState,
    onRefresh: () -> Unit,
    onAdd: (String) -> Unit,
    onManage: (String) -> Unit,
    onUnrestrict: (String, String) -> Unit,
    onOpenHistory: () -> Unit,
    onUndoneChange: () -> Unit,
    onPinnedChange: () -> Unit,
) {
    // The search text survives recomposition but not configuration changes, since it uses remember
    // rather than rememberSaveable.
    val search = remember { mutableStateOf("") }
    val query = search.value.trim().lowercase()
    // A blank or whitespace-only search gives an empty query and keeps every ban. Otherwise
    // matching is a case-insensitive substring test, so " Bob " matches "bob@host".
    val filtered = state.existingBans.filter { query.isEmpty() || it.jid.lowercase().contains(query) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        contentPadding = PaddingValues(vertical = 6.dp),
    ) {
        item {
            RestrictionNewRequestContent(state, onAdd, onOpenHistory, onUndoneChange, onPinnedChange)
        }

        if (state.pendingUndoneRestrictions.isNotEmpty()) {
            item {
                RestrictionSectionTitle("Active restrictions (Undone and pending)")
            }
            // These keys are prefixed so they stay apart from the jid keys that the main list uses
            // in this same LazyColumn.
            items(state.pendingUndoneRestrictions, key = { "undone:${it.id}" }) { ban ->
                RestrictionAccountCard(ban, onManage, { onUnrestrict(it, "") }, showActions = false)
            }
        }

        item {
            RestrictionSectionTitle("All existing restrictions")
        }
        item {
            RestrictionListSearchField(
                query = search.value,
                onQueryChange = { search.value = it },
            )
        }
        // The spinner is added on top of whichever branch below is chosen, so it can appear
        // together with the error or with the list.
        if (state.isLoading) {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
        }
        if (state.errorMessage != null) {
            item {
                Text(text = state.errorMessage, color = androidx.compose.material3.MaterialTheme.colorScheme.error)
            }
        } else if (filtered.isEmpty() && !state.isLoading) {
            item {
                Text(text = "No restricted accounts.")
            }
        } else {
            // Keying by jid requires each jid to be unique within existingBans, because lazy lists
            // reject duplicate keys.
            items(filtered, key = { it.jid }) { ban ->
                RestrictionAccountCard(ban, onManage, { onUnrestrict(it, "") }, showActions = true)
            }
        }
    }
}
