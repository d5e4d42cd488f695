/*
 * Builds a Compose admin screen that looks up, transfers and clears the primary owner of a
 * conference room through XmppManager. The typed slug is normalized by platformNameInput, turned
 * into a room JID with the connection's service domain, and checked before the lookup button is
 * enabled. A successful lookup stores both loadedRoom and ownerInfo, and the summary card appears
 * only while both are set. The transfer and clear dialogs act on loadedRoom and fetch the owner
 * info again after a successful change, while one loading flag and one status line are shared by
 * all three operations.
 */
package biz.selvitia.app.features.roomowner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountBoundAdminContent
import biz.selvitia.app.features.roomowner.components.PrimaryOwnerSummaryCard
import biz.selvitia.app.features.roomowner.components.PrimaryOwnerTransferDialog
import biz.selvitia.app.features.roomowner.components.isValidBareJid
import biz.selvitia.app.util.platformNameInput
import biz.selvitia.app.util.platformRoomJid
import kotlinx.coroutines.launch

/**
 * Public entry point that passes the same manager and the screen content as the trailing lambda of
 * AccountBoundAdminContent.
 */
@Composable
fun PrimaryOwnerAdminScreen(manager: XmppManager, onBack: () -> Unit) {
    AccountBoundAdminContent(manager) {
        PrimaryOwnerAdminScreenContent(manager, onBack)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PrimaryOwnerAdminScreenContent(
    xmppManager: XmppManager,
    onBack: () -> Unit,
) {
    var roomInput by remember { mutableStateOf("") }
    // JID of the room whose owner info is on screen; null means nothing is loaded, which hides the
    // summary card and makes both dialog actions return early.
    var loadedRoom by remember { mutableStateOf<String?>(null) }
    var ownerInfo by remember { mutableStateOf<RoomOwnerIq?>(null) }
    var loading by remember { mutableStateOf(false) }
    // String resource id for the status line, with null hiding it; statusIsError picks the error
    // or primary colour.
    var statusRes by remember { mutableStateOf<Int?>(null) }
    var statusIsError by remember { mutableStateOf(false) }
    var showTransferDialog by remember { mutableStateOf(false) }
    var showClearDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Without a connection this becomes an empty domain, which is still passed to platformRoomJid.
    val serviceDomain = xmppManager.connection?.xmppServiceDomain?.toString().orEmpty()
    val roomJid = platformRoomJid(roomInput, serviceDomain) ?: ""
    val isRoomValid = isValidBareJid(roomJid) && roomJid.contains("@conference.")

    // Skips the lookup when the target is the current input and that input is not a valid room JID.
    fun load(target: String = roomJid) {
        // An explicit target that differs from the current input skips this validity guard.
        if (!isRoomValid && target == roomJid) return
        scope.launch {
            loading = true
            statusRes = null
            // A null result is treated as a failed lookup.
            val iq = xmppManager.getRoomPrimaryOwnership(target)
            ownerInfo = iq
            // loadedRoom is set only on success, so a failed lookup hides any earlier card and
            // shows the lookup-failed message instead.
            loadedRoom = if (iq != null) target else null
            statusRes = if (iq != null) null else R.string.primary_owner_lookup_failed
            statusIsError = iq == null
            loading = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.primary_owner_admin_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(text = stringResource(R.string.primary_owner_admin_description))

            TextField(
                modifier = Modifier.fillMaxWidth(),
                value = roomInput,
                onValueChange = {
                    roomInput = platformNameInput(it)
                    // A different room invalidates the previously loaded owner info.
                    if (!platformRoomJid(it, serviceDomain).equals(loadedRoom)) {
                        // Clearing both values hides the card, so a transfer or clear cannot act
                        // on a room other than the one now typed; typing the same room again needs
                        // a new lookup.
                        loadedRoom = null
                        ownerInfo = null
                    }
                },
                label = { Text(stringResource(R.string.room_slug_label)) },
                placeholder = { Text(stringResource(R.string.room_slug_placeholder)) },
                supportingText = {
                    if (roomInput.isNotBlank() && !isRoomValid) {
                        // The error text appears only for non-blank input, so an empty field is
                        // not flagged.
                        Text(
                            text = stringResource(R.string.invalid_room_jid),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                },
                isError = roomInput.isNotBlank() && !isRoomValid,
                singleLine = true,
                textStyle = multilingualInputTextStyle(),
            )

            // Disabled during any operation, so a lookup cannot start while another lookup,
            // transfer or clear is running.
            Button(
                modifier = Modifier.fillMaxWidth(),
                onClick = { load() },
                enabled = isRoomValid && !loading,
            ) {
                // The spinner takes the icon's place while loading, so the button keeps the same
                // layout.
                if (loading) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Icon(Icons.Filled.Search, contentDescription = null)
                }
                Spacer(modifier = Modifier.width(8.dp))
                Text(stringResource(R.string.primary_owner_lookup_button))
            }

            statusRes?.let {
                Text(
                    text = stringResource(it),
                    color = if (statusIsError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                )
            }

            // A local copy is needed because a delegated state property cannot be smart-cast to
            // non-null.
            val info = ownerInfo
            if (loadedRoom != null && info != null) {
                // Arguments are the owner JID, the transfer permission, whether the authority
                // equals "platform-management", the clear permission, and the callbacks that open
                // each dialog.
                PrimaryOwnerSummaryCard(
                    info.ownerJid,
                    info.canTransfer,
                    info.authority == "platform-management",
                    info.canClear,
                    { showTransferDialog = true },
                    { showClearDialog = true },
                )

                // Shown whenever transfer is not permitted, below the card.
                if (!info.canTransfer) {
                    Text(
                        text = stringResource(R.string.primary_owner_admin_not_authorized),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
    }

    // Both dialogs sit outside the Scaffold and are shown only while their flag is set; each
    // action closes its dialog before starting work.
    if (showTransferDialog) {
        PrimaryOwnerTransferDialog(
            { showTransferDialog = false },
            { newOwner ->
                showTransferDialog = false
                // Uses the room loaded when the dialog is confirmed; if the input change has
                // cleared it, the confirmation does nothing.
                val targetRoom = loadedRoom ?: return@PrimaryOwnerTransferDialog
                scope.launch {
                    loading = true
                    // The status line reports only this call's result, while the earlier lookup
                    // status was cleared at the start of the lookup.
                    val ok = xmppManager.transferRoomPrimaryOwnership(targetRoom, newOwner)
                    statusRes =
                        if (ok) R.string.transfer_owner_success else R.string.transfer_owner_failed
                    statusIsError = !ok
                    if (ok) {
                        // Reloads the card after success without changing loadedRoom; if this
                        // second lookup returns null, the card disappears while the success
                        // message stays.
                        ownerInfo = xmppManager.getRoomPrimaryOwnership(targetRoom)
                    }
                    loading = false
                }
            },
            serviceDomain,
        )
    }

    // Asks for confirmation before clearing, because clearing removes the current primary owner of
    // the loaded room.
    if (showClearDialog) {
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showClearDialog = false
                        val targetRoom = loadedRoom ?: return@TextButton
                        scope.launch {
                            loading = true
                            // Follows the same pattern as transfer: the result picks the message
                            // and colour, and only success triggers a reload of the owner info.
                            val ok = xmppManager.clearRoomPrimaryOwnership(targetRoom)
                            statusRes =
                                if (ok) R.string.clear_primary_owner_success else R.string.clear_primary_owner_failed
                            statusIsError = !ok
                            if (ok) {
                                ownerInfo = xmppManager.getRoomPrimaryOwnership(targetRoom)
                            }
                            loading = false
                        }
                    },
                ) {
                    Text(stringResource(R.string.clear_primary_owner_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog = false }) {
                    // Uses the platform's own cancel label rather than an app string.
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.clear_primary_owner_title)) },
            text = { Text(stringResource(R.string.clear_primary_owner_message)) },
        )
    }
}
