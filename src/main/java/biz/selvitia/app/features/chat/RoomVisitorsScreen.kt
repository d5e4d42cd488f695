/*
 * Shows the visitors of a chat room and lets the user invite each one into it. All screen state
 * lives in MutableState holders keyed on roomJid, and the same holders are passed to
 * loadRoomVisitors. That helper runs when the screen first shows a room, from the refresh action
 * and from the retry button. It clears the list and the invited marks, fetches visitors through
 * xmppManager, and stores either the result or the error condition. Each row's Invite button
 * launches xmppManager.inviteToRoom, records the JID in invitedJids on success, and uses
 * invitingJid to disable that row while its call runs.
 */
package biz.selvitia.app.features.chat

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomVisitor
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomVisitorsScreen(
    roomJid: String,
    xmppManager: XmppManager,
    onNavigateBack: () -> Unit,
) {
    // Keying every remember on roomJid recreates all of these holders when the room changes, so a
    // new room starts with an empty list, no error and no invited marks instead of the previous
    // room's data.
    val visitors = remember(roomJid) { mutableStateOf(emptyList<RoomVisitor>()) }
    val isLoading = remember(roomJid) { mutableStateOf(false) }
    // Holds the stanza error condition of the last failed load; it stays null when the failure was
    // not an XMPP error, and it is only shown while hasError is true.
    val loadError = remember(roomJid) { mutableStateOf<StanzaError.Condition?>(null) }
    val hasError = remember(roomJid) { mutableStateOf(false) }
    // Tracks a single in-flight invite, so starting an invite on a second row overwrites it and
    // re-enables the first row's button while that first call may still be running.
    val invitingJid = remember(roomJid) { mutableStateOf<String?>(null) }
    val invitedJids = remember(roomJid) { mutableStateOf(emptySet<String>()) }
    val inviteFailed = remember(roomJid) { mutableStateOf(false) }

    // The scope is tied to this composition, so leaving the screen cancels any running load or
    // invite; the CancellationException rethrows below let that cancellation end the coroutines
    // instead of being reported as a failure.
    val coroutineScope = rememberCoroutineScope()

    // The effect only launches the load into coroutineScope and returns at once; a load still
    // running for a previous room keeps writing to that room's old state holders, which are no
    // longer read.
    LaunchedEffect(roomJid) {
        loadRoomVisitors(
            coroutineScope = coroutineScope,
            isLoading = isLoading,
            hasError = hasError,
            visitors = visitors,
            invitedJids = invitedJids,
            xmppManager = xmppManager,
            roomJid = roomJid,
            loadError = loadError,
        )
    }

    val lblInviteFailed = stringResource(R.string.room_visitors_invite_failed)

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = stringResource(R.string.room_visitors_title))
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.back_button),
                        )
                    }
                },
                actions = {
                    IconButton(
                        onClick = {
                            loadRoomVisitors(
                                coroutineScope = coroutineScope,
                                isLoading = isLoading,
                                hasError = hasError,
                                visitors = visitors,
                                invitedJids = invitedJids,
                                xmppManager = xmppManager,
                                roomJid = roomJid,
                                loadError = loadError,
                            )
                        },
                        enabled = !isLoading.value,
                    ) {
                        // The refresh button is disabled while isLoading is true, and
                        // loadRoomVisitors also returns early in that case, so repeated taps never
                        // start a second fetch.
                        Icon(
                            imageVector = Icons.Filled.Refresh,
                            contentDescription = stringResource(R.string.room_visitors_refresh),
                        )
                    }
                },
            )
        },
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(16.dp),
        ) {
            item {
                Text(
                    text = stringResource(R.string.room_visitors_description),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // The invite failure banner is cleared only when the next invite starts, not when the
            // list is reloaded.
            if (inviteFailed.value) {
                item {
                    Text(
                        text = lblInviteFailed,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }

            if (hasError.value) {
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Example: forbidden gives the forbidden message; service_unavailable or
                        // feature_not_implemented gives the unavailable message; any other
                        // condition, including null from a non-XMPP exception such as a dropped
                        // connection, gives the generic load failure message.
                        val messageRes = when (loadError.value) {
                            StanzaError.Condition.forbidden ->
                                R.string.room_visitors_forbidden
                            StanzaError.Condition.service_unavailable,
                            StanzaError.Condition.feature_not_implemented,
                            ->
                                R.string.room_visitors_unavailable
                            else ->
                                R.string.room_visitors_load_failed
                        }
                        Text(
                            text = stringResource(messageRes),
                            color = MaterialTheme.colorScheme.error,
                        )
                        Button(
                            onClick = {
                                loadRoomVisitors(
                                    coroutineScope = coroutineScope,
                                    isLoading = isLoading,
                                    hasError = hasError,
                                    visitors = visitors,
                                    invitedJids = invitedJids,
                                    xmppManager = xmppManager,
                                    roomJid = roomJid,
                                    loadError = loadError,
                                )
                            },
                        ) {
                            Text(text = stringResource(R.string.room_visitors_retry))
                        }
                    }
                }
            }

            // A load clears visitors before it starts, so during loading the spinner appears with
            // no visitor rows beneath it.
            if (isLoading.value) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }

            // The empty message shows only after a finished, successful load returned no visitors,
            // so it never appears together with the spinner or the error block.
            if (!isLoading.value && !hasError.value && visitors.value.isEmpty()) {
                item {
                    Text(text = stringResource(R.string.room_visitors_empty))
                }
            }

            // Rows are keyed by jid, so each jid must appear only once in the list, because
            // LazyColumn does not accept duplicate keys.
            items(visitors.value, key = { it.jid }) { visitor ->
                val isInvited = invitedJids.value.contains(visitor.jid)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = visitor.jid,
                        modifier = Modifier.weight(1f),
                    )
                    TextButton(
                        onClick = {
                            invitingJid.value = visitor.jid
                            inviteFailed.value = false
                            coroutineScope.launch {
                                try {
                                    xmppManager.inviteToRoom(roomJid, visitor.jid)
                                    // The JID is added only after inviteToRoom returns without
                                    // throwing; because invitedJids is a set, adding the same JID
                                    // twice leaves it unchanged.
                                    invitedJids.value = invitedJids.value + visitor.jid
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    // The failure flag is shared by all rows and shown at the top
                                    // of the list, so it does not say which visitor failed.
                                    inviteFailed.value = true
                                } finally {
                                    // Cleared, if still tracking this row, whether the invite
                                    // succeeded or failed, so a failed invite can be retried from
                                    // the same row.
                                    if (invitingJid.value == visitor.jid) {
                                        invitingJid.value = null
                                    }
                                }
                            }
                        },
                        enabled = !isInvited && invitingJid.value != visitor.jid,
                    ) {
                        // The label switches to the invited text once the JID is in invitedJids,
                        // and the button stays disabled from then on.
                        Text(
                            text = stringResource(
                                if (isInvited) R.string.room_visitors_invited else R.string.room_visitors_invite,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Starts one visitor fetch for roomJid in coroutineScope and writes the outcome into the caller's
 * state holders: visitors and a cleared loadError on success, or hasError plus the error condition
 * on failure. isLoading stays true for the duration of the call.
 */
private fun loadRoomVisitors(
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    hasError: MutableState<Boolean>,
    visitors: MutableState<List<RoomVisitor>>,
    invitedJids: MutableState<Set<String>>,
    xmppManager: XmppManager,
    roomJid: String,
    loadError: MutableState<StanzaError.Condition?>,
) {
    // If a load is already running, it returns without changing any state; the refresh action, the
    // retry button and the initial effect all rely on this guard.
    if (isLoading.value) {
        return
    }

    isLoading.value = true
    // Resetting hasError hides the error block while the new fetch runs, but loadError keeps its
    // old value until this fetch has an outcome.
    hasError.value = false
    // Invited marks belong to the old list, so they are cleared together with the visitors.
    visitors.value = emptyList()
    invitedJids.value = emptySet()

    coroutineScope.launch {
        try {
            val info = xmppManager.getRoomVisitors(roomJid)
            visitors.value = info.visitors
            loadError.value = null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only an XMPPErrorException carries a stanza error, so every other exception leaves a
            // null condition and the screen shows the generic message.
            val xmppError = e as? XMPPException.XMPPErrorException
            loadError.value = xmppError?.stanzaError?.condition
            hasError.value = true
        } finally {
            // Clearing the flag in finally covers success, failure and cancellation, so the
            // refresh and retry controls never stay blocked after a fetch ends.
            isLoading.value = false
        }
    }
}
