/*
 * Renders a room's delegate management screen from the view model's state: a list of users who
 * hold publish or delete rights in the room, each with a revoke button, and a form to grant those
 * rights to another user. On entry it asks the view model to load the room, and once the state
 * reports that the current user can manage the room it also loads the permissions. Grant and
 * revoke go through the view model. When the state flags a finished operation, the screen clears
 * the typed user name and calls consumeOperation so the flag can be handled.
 */
package biz.selvitia.app.features.flashes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.util.platformNameInput
import biz.selvitia.app.util.toUsername

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomFlashManagementScreen(
    room: String,
    onBack: () -> Unit,
    viewModel: RoomFlashViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsState()
    // These three form values are keyed on room, so switching rooms resets them, while
    // rememberSaveable keeps them across configuration changes. Publish starts on and delete
    // starts off.
    val userInput = rememberSaveable(room) { mutableStateOf("") }
    val allowPublish = rememberSaveable(room) { mutableStateOf(true) }
    val allowDelete = rememberSaveable(room) { mutableStateOf(false) }
    // Runs once per room value; recomposition alone does not reload.
    LaunchedEffect(room) {
        viewModel.load(room)
    }
    // Keyed on both room and canManage, so permissions are fetched only after canManage becomes
    // true, and fetched again if the room changes while it stays true. When canManage is false,
    // nothing is requested.
    LaunchedEffect(room, state.canManage) {
        if (state.canManage) {
            viewModel.loadPermissions(room)
        }
    }
    // The effect reruns only when operationComplete changes value, so a second completion is
    // noticed only if the flag goes back to false in between. Only the user name is cleared; both
    // permission switches keep their last positions.
    LaunchedEffect(state.operationComplete) {
        if (state.operationComplete) {
            userInput.value = ""
            viewModel.consumeOperation()
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(R.string.room_flash_manage_title))
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The loading text can appear together with the other items below, since none of these
            // conditions exclude loading.
            if (state.loading) {
                item {
                    Text(text = stringResource(R.string.room_flash_manage_text))
                }
            }
            // This appears only when loading has finished, the user cannot manage the room, and no
            // error is set, so an error is never shown alongside this text.
            if (!state.loading && !state.canManage && state.error == null) {
                item {
                    Text(text = stringResource(R.string.room_flash_revoke_text))
                }
            }
            // FORBIDDEN, INVALID and DISCONNECTED get their own messages; any other RoomFlashError
            // value falls to the generic unavailable text.
            state.error?.let { error ->
                item {
                    Text(
                        text = when (error) {
                            RoomFlashError.FORBIDDEN -> stringResource(R.string.room_flash_error_forbidden)
                            RoomFlashError.INVALID -> stringResource(R.string.room_flash_error_invalid)
                            // The disconnected case reuses the wallet screen's disconnected string
                            // rather than a room-specific one.
                            RoomFlashError.DISCONNECTED -> stringResource(R.string.wallet_error_disconnected)
                            else -> stringResource(R.string.room_flash_error_unavailable)
                        },
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            if (state.canManage) {
                item {
                    // Shows the part of the room before the first '@', e.g. "lobby@host" becomes
                    // "lobby". A room string without '@' is shown whole.
                    Text(text = room.substringBefore('@'), style = MaterialTheme.typography.titleMedium)
                }
                // Items are keyed by user, so each user must appear at most once in delegates,
                // because Compose rejects duplicate keys in a lazy list.
                items(state.delegates, key = { it.user }) { delegate ->
                    Card(modifier = Modifier.fillMaxWidth()) {
                        // The supporting line reads the delegate's canDelete flag only:
                        // publish-and-delete when it is true, publish-only when it is false.
                        ListItem(
                            headlineContent = { Text(text = delegate.user.toUsername()) },
                            supportingContent = {
                                Text(
                                    text = stringResource(
                                        if (delegate.canDelete) R.string.room_flash_publish_delete else R.string.room_flash_publish_only,
                                    ),
                                )
                            },
                            trailingContent = {
                                TextButton(
                                    onClick = { viewModel.revoke(room, delegate.user) },
                                    enabled = !state.busy,
                                ) {
                                    Text(text = stringResource(R.string.room_flash_revoke))
                                }
                            },
                        )
                    }
                }
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Each edit is passed through platformNameInput and then trimmed before it
                        // is stored, so the field never holds leading or trailing whitespace.
                        TextField(
                            value = userInput.value,
                            onValueChange = { userInput.value = platformNameInput(it).trim() },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = multilingualInputTextStyle(),
                            label = { Text(text = stringResource(R.string.room_flash_user_label)) },
                            singleLine = true,
                        )
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(text = stringResource(R.string.room_flash_allow_publish), modifier = Modifier.weight(1f))
                            Switch(checked = allowPublish.value, onCheckedChange = { allowPublish.value = it })
                        }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(text = stringResource(R.string.room_flash_allow_delete), modifier = Modifier.weight(1f))
                            Switch(checked = allowDelete.value, onCheckedChange = { allowDelete.value = it })
                        }
                        // Grant sends the stored user name and both switch values as they are. The
                        // button is enabled only for a non-blank name, when not busy, and with at
                        // least one permission on. For example, with publish and delete both off
                        // it stays disabled even with a name entered.
                        Button(
                            onClick = {
                                viewModel.grant(
                                    room,
                                    userInput.value,
                                    allowPublish.value,
                                    allowDelete.value,
                                )
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = userInput.value.isNotBlank() && !state.busy && (allowPublish.value || allowDelete.value),
                        ) {
                            Text(text = stringResource(R.string.room_flash_grant))
                        }
                    }
                }
            }
        }
    }
}
