/*
 * Lets the user search rooms with an "admin-rooms" request through AudioCommerceIq, lists the
 * results in a dropdown and passes the chosen entry to onRoomSelected. All picker state lives in
 * this composable. load captures the current binding, sends the trimmed query with a cursor, then
 * applies the parsed rooms and next cursor or a failure flag only if the binding has not changed.
 * A non-empty cursor adds a menu item that fetches the next page.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@Composable
fun AudioAdminRoomPicker(
    manager: XmppManager,
    enabled: Boolean,
    onRoomSelected: (String) -> Unit,
) {
    val authenticatedJid by manager.authenticatedUserJid.collectAsState()
    val scope = rememberCoroutineScope()
    // Every state value is keyed on authenticatedJid, so a new signed-in JID resets query,
    // results, cursor and flags.
    var query by remember(authenticatedJid) { mutableStateOf("") }
    var cursor by remember(authenticatedJid) { mutableStateOf("") }
    var loading by remember(authenticatedJid) { mutableStateOf(false) }
    var failed by remember(authenticatedJid) { mutableStateOf(false) }
    var expanded by remember(authenticatedJid) { mutableStateOf(false) }
    var accounts by remember(authenticatedJid) { mutableStateOf<List<String>>(emptyList()) }
    fun load(afterValue: String) {
        // Only one request runs at a time; loading also disables the text field and the button.
        if (loading) return
        // With no binding, load returns before setting loading, so nothing changes on screen.
        val capabilityBinding = AudioCommerceIq.binding(manager) ?: return
        // The query is trimmed and read before launching, so edits made while the request runs do
        // not change it.
        val requestQuery = query.trim()
        loading = true
        failed = false
        scope.launch {
            // Results are only applied while the binding that started the request is still current.
            try {
                val response =
                    AudioCommerceIq.request(
                        manager,
                        "admin-rooms",
                        afterValue,
                        requestQuery,
                        binding = capabilityBinding,
                    )
                // Checked after the suspending request so results from an older binding are
                // dropped.
                if (AudioCommerceIq.binding(manager) == capabilityBinding) {
                    val parsed = StageAdminRoom.rooms(capabilityBinding, response)
                    // The list is replaced, not appended, so loading a cursor shows only that
                    // page.
                    accounts = parsed.first
                    cursor = parsed.second
                    expanded = true
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it is not reported as a failed load.
                throw e
            } catch (_: Exception) {
                if (AudioCommerceIq.binding(manager) == capabilityBinding) failed = true
            } finally {
                if (AudioCommerceIq.binding(manager) == capabilityBinding) loading = false
            }
        }
    }
    Column(horizontalAlignment = Alignment.Start) {
        TextField(
            value = query,
            onValueChange = { query = it.take(128) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled && !loading,
            label = {},
        )
        Box {
            Button(
                onClick = { load("") },
                enabled = enabled && !loading,
            ) {}
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                accounts.forEach { account ->
                    DropdownMenuItem(
                        text = { Text(account.substringBefore('@')) },
                        onClick = {
                            expanded = false
                            onRoomSelected(account)
                        },
                    )
                }
                // With no results, this single item only closes the menu.
                if (accounts.isEmpty()) {
                    DropdownMenuItem(text = {}, onClick = { expanded = false })
                }
                // The next page uses this cursor with whatever query text is current at the click.
                if (cursor.isNotEmpty()) {
                    DropdownMenuItem(
                        text = {
                        },
                        onClick = { load(cursor) },
                    )
                }
            }
        }
        // The error stays visible until the next load resets failed.
        if (failed) {
            Text(stringResource(R.string.stage_admin_error), color = MaterialTheme.colorScheme.error)
        }
    }
}
