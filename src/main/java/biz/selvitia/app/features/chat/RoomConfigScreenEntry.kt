/*
 * Builds the room administration screen from the view model's room directory flow and its config
 * form, in three tabs chosen by a saved index. The first tab holds the subject, the nickname and
 * room-level links. The second holds the affiliation lists with a shared JID field for granting.
 * The third holds the configuration form. Every button only calls a view model method, and the
 * outcome comes back as a status key that roomActionStatusText turns into a message above the
 * tabs. On entry, and whenever the view model's contact JID changes, the directory and the config
 * form are fetched again.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.features.admin.AdHocForm
import biz.selvitia.app.features.chat.model.RoomAffiliate

/**
 * Room administration (route `room-config/{jid}`): the subject, the owner, admin, member and
 * outcast lists with grant and revoke by JID, and the room configuration form. Results come back
 * through [ChatViewModel.roomActionStatus]. The flashes, list audit and visitors screens are
 * opened through the callbacks; [onOpenChat] opens a listed account's chat.
 */
@Composable
fun RoomConfigScreen(
    viewModel: ChatViewModel,
    onBack: () -> Unit,
    onOpenChat: (String, Boolean) -> Unit,
    onManageFlashes: () -> Unit,
    onOpenListAudit: () -> Unit,
    onOpenVisitors: () -> Unit,
) {
    // Collected as state, so each new directory snapshot recomposes the open tab; the subject
    // field below is additionally keyed on its subject.
    val directory by viewModel.roomDirectory.collectAsState()
    // The saved index survives configuration changes: 0 is the subject tab, 1 the affiliation
    // lists, any other value the config form.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // Keyed on the room JID, so both fetches run on first composition and again only when the JID
    // changes, not on every recomposition.
    LaunchedEffect(viewModel.contactJid) {
        viewModel.refreshRoomDirectory()
        viewModel.fetchRoomConfig()
    }
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(R.string.room_config_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
                actions = {
                    TextButton(onClick = onManageFlashes) { Text(stringResource(R.string.room_flash_manage)) }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Null means there is no result to show; placed above the tab row, the status stays
            // visible whichever tab is open.
            viewModel.roomActionStatus?.let { status ->
                Text(roomActionStatusText(status), color = MaterialTheme.colorScheme.secondary, modifier = Modifier.padding(horizontal = 16.dp))
            }
            TabRow(selectedTabIndex = tab) {
                // The order of this list fixes the indices the when below switches on; reordering
                // one without the other shows the wrong content under a tab.
                listOf(R.string.subject_tab, R.string.search_room_list, R.string.programming_tab).forEachIndexed { index, label ->
                    Tab(selected = tab == index, onClick = { tab = index }, text = { Text(stringResource(label)) })
                }
            }
            // 0 and 1 are matched exactly and every other index shows the config form, which
            // renders nothing while roomConfigForm is null.
            when (tab) {
                // Scrolls: on a small screen the list audit and visitors entries sit below the window's edge.
                0 -> Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Keyed on the directory's subject: when a refreshed subject arrives the field
                    // resets to it and unsent edits are lost; a null subject starts the field
                    // empty.
                    var subject by rememberSaveable(directory.subject) { mutableStateOf(directory.subject.orEmpty()) }
                    Column(Modifier.padding(16.dp)) {
                        OutlinedTextField(
                            value = subject,
                            onValueChange = { subject = it },
                            label = { Text(stringResource(R.string.subject_editor_hint)) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // Sends the field text untrimmed; the result arrives as the ok_subject or
                        // err_subject status.
                        Button(onClick = { viewModel.updateRoomSubject(subject) }, modifier = Modifier.padding(top = 8.dp)) {
                            Text(stringResource(R.string.update_subject_button))
                        }
                        RoomNicknameAndDestroy(viewModel, directory.canDestroyRoom)
                    }
                    ListItem(
                        headlineContent = { Text(stringResource(R.string.room_list_audit_title)) },
                        modifier = Modifier.clickable(onClick = onOpenListAudit),
                    )
                    // The visitors entry appears only when the directory allows recent visitors to
                    // be viewed; the list audit entry is always offered.
                    if (directory.canViewRecentVisitors) {
                        ListItem(
                            headlineContent = { Text(stringResource(R.string.room_visitors_title)) },
                            modifier = Modifier.clickable(onClick = onOpenVisitors),
                        )
                    }
                }
                1 -> RoomAffiliationLists(viewModel, directory.owners, directory.admins, directory.members, directory.outcasts, onOpenChat, directory.canTransferPrimaryOwnership)
                else -> viewModel.roomConfigForm?.let { form ->
                    AdHocForm(
                        form = form,
                        setInputText = viewModel::submitRoomConfig,
                        setInputTextOnChange = viewModel::submitRoomConfig,
                        removeForm = onBack,
                    )
                }
            }
        }
    }
}

@Composable
private fun RoomAffiliationLists(
    viewModel: ChatViewModel,
    owners: List<RoomAffiliate>,
    admins: List<RoomAffiliate>,
    members: List<RoomAffiliate>,
    outcasts: List<RoomAffiliate>,
    onOpenChat: (String, Boolean) -> Unit,
    canTransferPrimaryOwnership: Boolean,
) {
    // One JID field feeds every grant, ban and transfer button; it is saved across configuration
    // changes and kept after an action.
    var jid by rememberSaveable { mutableStateOf("") }
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Column(Modifier.padding(16.dp)) {
                // Each edit is trimmed, so spaces at either end, such as from a pasted address,
                // never reach the grant calls.
                OutlinedTextField(
                    value = jid,
                    onValueChange = { jid = it.trim() },
                    label = { Text(stringResource(R.string.jid_label)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                Row {
                    // The buttons pass the field as it stands, even when empty; nothing here
                    // checks it before the call.
                    TextButton(onClick = { viewModel.grantOwnership(jid) }) { Text(stringResource(R.string.grant_owner_button)) }
                    TextButton(onClick = { viewModel.grantAdmin(jid) }) { Text(stringResource(R.string.grant_admin_button)) }
                    TextButton(onClick = { viewModel.grantMembership(jid) }) { Text(stringResource(R.string.grant_membership_button)) }
                    TextButton(onClick = { viewModel.banParticipant(jid) }) { Text(stringResource(R.string.ban_button)) }
                }
                // Transfer reuses the same JID field and appears only when the directory allows
                // it.
                if (canTransferPrimaryOwnership) {
                    TextButton(onClick = { viewModel.transferPrimaryOwnership(jid) }) { Text(stringResource(R.string.action_transfer_ownership)) }
                }
            }
        }
        // Sections appear in this order on screen: owners, admins, members, outcasts; each revoke
        // action receives the row's JID string.
        affiliationSection(R.string.room_affiliation_owner, owners, R.string.revoke_owner_button, viewModel::revokeOwnership, onOpenChat)
        affiliationSection(R.string.room_affiliation_admin, admins, R.string.revoke_admin_button, viewModel::revokeAdmin, onOpenChat)
        affiliationSection(R.string.room_affiliation_member, members, R.string.revoke_membership_button, viewModel::revokeMembership, onOpenChat)
        affiliationSection(R.string.room_affiliation_outcast, outcasts, R.string.unban_button, viewModel::unbanParticipant, onOpenChat)
    }
}

/**
 * Adds items to the caller's LazyColumn instead of composing a nested list; stringResource is
 * called inside the item lambdas because only those are composable.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.affiliationSection(
    title: Int,
    entries: List<RoomAffiliate>,
    actionLabel: Int,
    action: (String) -> Unit,
    onOpenChat: (String, Boolean) -> Unit,
) {
    item {
        Text(
            stringResource(title),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
    }
    // Keys join the title resource and the JID, so one JID listed in two sections yields two
    // distinct keys, since duplicate keys make LazyColumn throw; tapping a row calls onOpenChat
    // with the JID and false.
    items(entries, key = { "$title:${it.jid}" }) { entry ->
        ListItem(
            headlineContent = { Text(entry.nickname ?: entry.jid) },
            supportingContent = { Text(entry.jid) },
            trailingContent = { TextButton(onClick = { action(entry.jid) }) { Text(stringResource(actionLabel)) } },
            modifier = Modifier.clickable { onOpenChat(entry.jid, false) },
        )
    }
}

/** The user's nickname in the room, and destroying the room for those allowed to. */
@Composable
private fun RoomNicknameAndDestroy(viewModel: ChatViewModel, canDestroyRoom: Boolean) {
    // Seeded once from suggestedRoomNickname; the remember has no key, so a later change in the
    // suggestion does not reset the field.
    var nickname by rememberSaveable { mutableStateOf(viewModel.suggestedRoomNickname()) }
    OutlinedTextField(
        value = nickname,
        onValueChange = { nickname = it },
        label = { Text(stringResource(R.string.room_nickname_label)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
    )
    // Unlike the subject, the nickname is trimmed before it is sent; an empty or unchanged value
    // is still passed on.
    Button(onClick = { viewModel.changeNickname(nickname.trim()) }, modifier = Modifier.padding(top = 8.dp)) {
        Text(stringResource(R.string.room_nickname_change_button))
    }
    if (canDestroyRoom) {
        // One tap calls destroyRoom; the error container colour sets this button apart, and
        // success is reported as ok_destroy.
        Button(
            onClick = { viewModel.destroyRoom() },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
            modifier = Modifier.padding(top = 16.dp),
        ) {
            Text(stringResource(R.string.room_destroy_button))
        }
    }
}

/** The status key of the last room action ("ok_…" or "err_…") as the user reads it. */
@Composable
private fun roomActionStatusText(status: String): String = stringResource(
    when (status) {
        "ok_subject" -> R.string.subject_update_success
        "err_subject" -> R.string.subject_update_failed
        "ok_destroy" -> R.string.room_destroyed_success
        "ok_transfer_owner" -> R.string.transfer_owner_success
        "err_transfer_owner" -> R.string.transfer_owner_failed
        "err_config_forbidden" -> R.string.room_config_permission_owner_required
        else -> if (status.startsWith("ok_")) R.string.room_list_action_success else R.string.room_list_action_failed
    },
)
