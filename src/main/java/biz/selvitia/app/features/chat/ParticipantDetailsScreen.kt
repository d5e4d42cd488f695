/*
 * Shows the detail screen for one room occupant, picked by JID, and offers the actions the current
 * user may take on them. ParticipantDetailsScreen looks the target up in the view model's room
 * directory, works out privacy, presentation, avatar and moderation rights, and passes them down
 * to private section composables. Those sections read the values or State holders they are given.
 * Clicks go to small top-level helpers that forward to ChatViewModel or its xmppManager. The
 * avatar preview flag is one MutableState: the profile card sets it and the dialog at the end of
 * the screen clears it.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import biz.selvitia.app.features.chat.ignore.RoomIgnoreConfirmDialog
import biz.selvitia.app.features.chat.ignore.RoomIgnoreMenuEntry
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.AvatarPreviewDialog
import biz.selvitia.app.core.ui.components.StatusIndicator
import biz.selvitia.app.core.ui.theme.LocalAppSettings
import biz.selvitia.app.core.util.xmpp.AccountPrivacy
import biz.selvitia.app.core.util.xmpp.XmppAvatarJidResolver
import biz.selvitia.app.features.chat.components.roomParticipantRoleText
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.features.gameprogress.PublicGameProgressCard
import biz.selvitia.app.features.privacy.rememberPeerPrivacy
import biz.selvitia.app.features.profile.components.ProfileIdentityCard
import biz.selvitia.app.features.profile.components.ProfilePresentation
import biz.selvitia.app.features.profile.components.profileParticipantMatches
import biz.selvitia.app.features.profile.components.rememberProfileAvatar
import biz.selvitia.app.features.profile.components.rememberProfileEntrancePlayer
import biz.selvitia.app.features.profile.components.rememberProfilePresentation
import biz.selvitia.app.util.toUsername
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.Presence

/**
 * Entry point of the screen. targetJid may be a full occupant JID or a bare account JID, and every
 * use below copes with both. roomJid is used only to resolve the avatar JID and to build the
 * entrance key.
 */
@Composable
fun ParticipantDetailsScreen(
    viewModel: ChatViewModel,
    roomJid: String,
    targetJid: String,
    onClose: () -> Unit,
    onChatClick: (String, Boolean) -> Unit
) {
    val directory by viewModel.roomDirectory.collectAsState()
    val participant = remember(directory, targetJid) {
        directory.participants.firstOrNull {
            profileParticipantMatches(it.fullJid, it.bareJid, targetJid)
        } ?: directory.visitors.firstOrNull {
            profileParticipantMatches(it.fullJid, it.bareJid, targetJid)
        } ?: listOf(
            directory.owners to "owner",
            directory.admins to "admin",
            directory.members to "member",
            directory.outcasts to "outcast"
        ).firstNotNullOfOrNull { (list, affiliation) ->
            list.firstOrNull { it.jid.equals(targetJid.substringBefore('/'), ignoreCase = true) }?.let {
                // Builds a placeholder occupant for someone who is only affiliated. Its role is
                // empty and its presence is "unavailable". fullJid and bareJid are the same
                // resource-less JID, so fullJidPrivacy gets a null key, the ignore action stays
                // hidden, and private chat can only use targetJid.
                RoomParticipant(
                    nickname = it.nickname ?: it.jid.toUsername(),
                    fullJid = it.jid,
                    bareJid = it.jid,
                    role = "",
                    affiliation = affiliation,
                    presenceType = "unavailable"
                )
            }
        }
    }
    // Privacy of the bare account. ActionsSection uses it to decide whether the add-contact entry
    // or the "additions denied" notice is shown.
    val privacy = rememberPeerPrivacy(viewModel.xmppManager, participant?.bareJid)
    // Queried only when the occupant JID carries a resource; otherwise the key is null. It drives
    // the room-private-message notice in ActionsSection.
    val fullJidPrivacy = rememberPeerPrivacy(
        viewModel.xmppManager,
        participant?.fullJid?.takeIf { it.contains('/') }
    )

    // Outlives the click handlers, so openParticipantChat can run its privacy fetch in it.
    val scope = rememberCoroutineScope()

    // substringAfterLast returns the text after the last '/', or the fallback when there is none.
    // "room@conf/alice" gives "alice"; a JID without a slash gives targetJid.toUsername().
    val nickname = participant?.nickname ?: targetJid.substringAfterLast('/', targetJid.toUsername())
    // The profile is fetched for the bare JID with any resource removed. If bareJid is null it
    // uses the occupant's full JID, and failing that the raw target.
    val profileJid = participant?.bareJid?.substringBefore('/') ?: participant?.fullJid ?: targetJid
    val presentationState = rememberProfilePresentation(
        viewModel.xmppManager,
        profileJid,
        participant?.occupantId
    )

    val canModerateMembers = directory.canModerateMembers
    val isOwner = directory.currentUserAffiliation == "owner"
    val privateChatEnabled = directory.isPrivateChatEnabled
    // Self is detected by comparing the occupant's bare JID, ignoring case, with the signed-in JID
    // minus its resource. This is false when either JID is unknown.
    val isSelf = participant?.bareJid?.let { bareJid ->
        directory.currentUserJid?.let { currentJid -> bareJid.equals(currentJid.substringBefore('/'), ignoreCase = true) }
    } == true
    val isPrimaryOwner = participant?.bareJid?.equals(directory.primaryOwnerJid, ignoreCase = true) == true
    // Moderation needs the directory's permission, a target that is neither the user nor the
    // primary owner, and either owner affiliation or admin affiliation over a non-owner, non-admin
    // target. For example, an admin viewing a member gets true, and an admin viewing another admin
    // gets false.
    val canModerate = canModerateMembers && !isSelf && !isPrimaryOwner && (
        isOwner || (
            directory.currentUserAffiliation == "admin" &&
                participant?.affiliation !in setOf("owner", "admin")
            )
        )

    // Re-resolved when the target or the looked-up participant changes. The chain can end in null
    // when none of the three candidates resolves.
    val avatarJid = remember(targetJid, participant) {
        // Prefer the occupant's bare JID, then fall back to room-based resolution.
        XmppAvatarJidResolver.normalize(participant?.bareJid, roomJid)
            ?: XmppAvatarJidResolver.resolveForRoom(participant?.fullJid, roomJid)
            ?: XmppAvatarJidResolver.resolveForRoom(targetJid, roomJid)
    }

    val avatarBytes = rememberProfileAvatar(
        viewModel.xmppManager,
        avatarJid,
        participant?.occupantId
    )
    // Keyed on the shown identity, so the preview closes again whenever the screen switches to
    // another profile or occupant.
    val showAvatarPreview = remember(profileJid, participant?.occupantId) { mutableStateOf(false) }

    val accountJid by viewModel.xmppManager.authenticatedUserJid.collectAsState()
    // Gives one key for each account, room and target. A null accountJid is rendered into the
    // string as "null".
    val entranceKey = "$accountJid:$roomJid:$targetJid"
    // May be null. It is handed to the profile card as the subtitle click action.
    val playEntrance = rememberProfileEntrancePlayer(
        entranceKey,
        nickname,
        presentationState.value.effects,
        viewModel.xmppManager.scenes,
        LocalAppSettings.current.autoPlayAnimatedMedia
    )

    // The Scaffold's padding is forwarded so the list starts below the top bar.
    Scaffold(
        topBar = { ParticipantTopBar(onClose) }
    ) { paddingValues ->
        ParticipantContent(
            contentPadding = paddingValues,
            participant = participant,
            presentationState = presentationState,
            avatarState = avatarBytes,
            nickname = nickname,
            showAvatarPreview = showAvatarPreview,
            playEntrance = playEntrance,
            onClose = onClose,
            viewModel = viewModel,
            privateChatEnabled = privateChatEnabled,
            targetJid = targetJid,
            scope = scope,
            onChatClick = onChatClick,
            privacy = privacy,
            isSelf = isSelf,
            isPrimaryOwner = isPrimaryOwner,
            fullJidPrivacy = fullJidPrivacy,
            canModerate = canModerate,
            isOwner = isOwner
        )
    }

    // Avatar preview dialog
    if (showAvatarPreview.value && avatarBytes.value != null) {
        // The check just above guards the !! on avatarBytes. Dismissing only resets the shared
        // flag.
        AvatarPreviewDialog(
            avatarBytes = avatarBytes.value!!,
            title = nickname,
            onDismiss = { showAvatarPreview.value = false }
        )
    }
}

/**
 * Top bar with a back arrow that calls onClose.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ParticipantTopBar(onClose: () -> Unit) {
    TopAppBar(
        title = { Text(stringResource(R.string.participant_details_title)) },
        navigationIcon = {
            IconButton(onClick = onClose) {
                // Has no content description, so screen readers get no label for this button.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        }
    )
}

/**
 * Lays out the sections as items of one lazy list, in this order: profile, game progress,
 * presence, actions, admin tools, primary-owner notice. The last three items depend on the flags
 * computed by the caller.
 */
@Composable
private fun ParticipantContent(
    contentPadding: PaddingValues,
    participant: RoomParticipant?,
    presentationState: State<ProfilePresentation>,
    avatarState: State<ByteArray?>,
    nickname: String,
    showAvatarPreview: MutableState<Boolean>,
    playEntrance: (() -> Unit)?,
    onClose: () -> Unit,
    viewModel: ChatViewModel,
    privateChatEnabled: Boolean,
    targetJid: String,
    scope: CoroutineScope,
    onChatClick: (String, Boolean) -> Unit,
    privacy: State<AccountPrivacy?>,
    isSelf: Boolean,
    isPrimaryOwner: Boolean,
    fullJidPrivacy: State<AccountPrivacy?>,
    canModerate: Boolean,
    isOwner: Boolean
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            ProfileSection(
                participant = participant,
                nickname = nickname,
                showAvatarPreview = showAvatarPreview,
                onPlayEntrance = playEntrance,
                presentationState = presentationState,
                avatarState = avatarState
            )
        }
        // The game progress item exists only when the occupant has a non-blank bare JID.
        participant?.bareJid?.takeIf { it.isNotBlank() }?.let { bareJid ->
            item {
                PresenceSectionFor(bareJid, viewModel)
            }
        }
        item {
            PresenceInfoSection(participant)
        }
        item {
            ActionsSection(
                participant = participant,
                privateChatEnabled = privateChatEnabled,
                targetJid = targetJid,
                scope = scope,
                viewModel = viewModel,
                onChatClick = onChatClick,
                privacy = privacy,
                fullJidPrivacy = fullJidPrivacy,
                isSelf = isSelf
            )
        }
        // The caller's canModerate treats a null participant as moderatable for admins, so this
        // second null check is what keeps the tools hidden when the occupant cannot be resolved.
        if (canModerate && participant != null) {
            item {
                PrivateAdminToolsSection(
                    participant = participant,
                    viewModel = viewModel,
                    onClose = onClose,
                    isOwner = isOwner
                )
            }
        }
        // A plain notice, shown instead of any moderation when the target is the room's primary
        // owner.
        if (isPrimaryOwner) {
            item {
                Text(
                    stringResource(R.string.room_primary_owner_notice),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

@Composable
private fun ProfileSection(
    participant: RoomParticipant?,
    nickname: String,
    showAvatarPreview: MutableState<Boolean>,
    onPlayEntrance: (() -> Unit)?,
    presentationState: State<ProfilePresentation>,
    avatarState: State<ByteArray?>
) {
    // The subtitle is the username of the bare JID, or an empty string when no occupant was found.
    val jid = participant?.bareJid?.toUsername() ?: ""
    // Room status text built from affiliation and role. It is null without a participant and shown
    // as empty through orEmpty.
    val affiliation = participant?.let { roomParticipantRoleText(it.affiliation, it.role) }

    // A photo click opens the preview dialog in the parent screen by setting the shared flag. A
    // subtitle click replays the entrance when a player exists.
    ProfileIdentityCard(
        displayName = nickname,
        subtitle = jid,
        photo = avatarState.value,
        presentation = presentationState.value,
        status = affiliation.orEmpty(),
        onPhotoClick = { showAvatarPreview.value = true },
        onSubtitleClick = onPlayEntrance
    )
    Spacer(Modifier.height(20.dp))
}

@Composable
private fun PresenceSectionFor(bareJid: String, viewModel: ChatViewModel) {
    // Shows the public game progress card for the occupant's bare JID.
    PublicGameProgressCard(
        player = bareJid,
        manager = viewModel.xmppManager
    )
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun PresenceInfoSection(participant: RoomParticipant?) {
    // Card with the status indicator row and, when it is set, the occupant's free-text status.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                stringResource(R.string.presence_info_title),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(12.dp))
            PresenceStatusRow(participant)
            // Blank or missing status text adds nothing, not even the spacer.
            participant?.statusText?.takeIf { it.isNotBlank() }?.let { statusText ->
                Spacer(Modifier.height(8.dp))
                Text(
                    statusText,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
    Spacer(Modifier.height(16.dp))
}

@Composable
private fun PresenceStatusRow(participant: RoomParticipant?) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // With no participant, the presence type defaults to the name of unavailable.
        val presenceType = participant?.presenceType ?: Presence.Type.unavailable.name
        val presenceMode = participant?.presenceMode
        // Any type other than "available", including unknown strings, is drawn as unavailable.
        val statusType = if (presenceType == Presence.Type.available.name) {
            Presence.Type.available
        } else {
            Presence.Type.unavailable
        }
        // valueOf throws on unknown names, and runCatching turns that into a null mode instead of
        // a crash.
        val statusMode = presenceMode?.let { runCatching { Presence.Mode.valueOf(it) }.getOrNull() }
        StatusIndicator(type = statusType, mode = statusMode, size = 16.dp)
        Spacer(Modifier.width(12.dp))
        // The mode only changes the label while the occupant is available. Chat, away, xa and dnd
        // get their own text, and any other or null mode reads as online. An unavailable occupant
        // is always labelled offline, whatever its mode.
        val statusText = if (presenceType == Presence.Type.available.name) {
            when (presenceMode) {
                Presence.Mode.chat.name -> stringResource(R.string.mode_chat)
                Presence.Mode.away.name -> stringResource(R.string.mode_away)
                Presence.Mode.xa.name -> stringResource(R.string.mode_xa)
                Presence.Mode.dnd.name -> stringResource(R.string.mode_dnd)
                else -> stringResource(R.string.online_status)
            }
        } else {
            stringResource(R.string.offline_status)
        }
        Text(stringResource(R.string.status_label, statusText))
    }
}

/**
 * Card holding the private chat, ignore and add-contact actions and their privacy notices. Each
 * entry has its own condition.
 */
@Composable
private fun ActionsSection(
    participant: RoomParticipant?,
    privateChatEnabled: Boolean,
    targetJid: String,
    scope: CoroutineScope,
    viewModel: ChatViewModel,
    onChatClick: (String, Boolean) -> Unit,
    privacy: State<AccountPrivacy?>,
    fullJidPrivacy: State<AccountPrivacy?>,
    isSelf: Boolean
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                stringResource(R.string.actions_title),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(12.dp))

            // The notice does not hide the private chat entry below it. openParticipantChat checks
            // privacy again at click time.
            if (fullJidPrivacy.value?.roomPrivateLocked == true) {
                Text(
                    stringResource(R.string.privacy_room_private_denied),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The room setting alone decides whether the entry appears. A click may still do
            // nothing when no JID with a resource is available.
            if (privateChatEnabled) {
                ListItem(
                    headlineContent = { Text(stringResource(R.string.private_chat_title)) },
                    modifier = Modifier.clickable {
                        openParticipantChat(
                            participant = participant,
                            targetJid = targetJid,
                            scope = scope,
                            viewModel = viewModel,
                            onChatClick = onChatClick
                        )
                    },
                    supportingContent = { Text(stringResource(R.string.private_chat_subtitle)) },
                    leadingContent = { Icon(Icons.Default.Email, contentDescription = null) }
                )
            }
            // Another occupant of the room can be ignored; the list is the account's, on the server.
            if (participant != null && participant.fullJid.contains('/') && !isSelf) {
                // Only real occupants qualify, because the check above requires a resource in
                // fullJid. Placeholder entries built from affiliation lists are therefore
                // excluded.
                RoomIgnoreAction(viewModel, participant)
            }
            // The denial is shown only when additions are locked and adding is not explicitly
            // allowed, and never for the user's own entry.
            if (privacy.value?.additionsLocked == true && privacy.value?.canAdd != true && !isSelf) {
                Text(
                    stringResource(R.string.privacy_additions_denied),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The add entry needs explicit permission, a known bare JID, a target other than the
            // user, and no existing contact with that JID. The null check on participant?.bareJid
            // also lets participant be used directly afterwards.
            if (privacy.value?.canAdd == true &&
                participant?.bareJid != null &&
                !isSelf &&
                viewModel.xmppManager.getContact(participant.bareJid) == null
            ) {
                HorizontalDivider(Modifier.padding(vertical = 8.dp))
                ListItem(
                    headlineContent = { Text(stringResource(R.string.add_contact_button)) },
                    modifier = Modifier.clickable { addParticipantContact(viewModel, participant) },
                    leadingContent = { Icon(Icons.Default.Add, contentDescription = null) }
                )
            }
        }
    }
    Spacer(Modifier.height(16.dp))
}

/**
 * Ignore (after the confirmation) or stop ignoring [participant]: the occupant's token is resolved
 * on the server first, and the entry waits for it.
 */
@Composable
private fun RoomIgnoreAction(viewModel: ChatViewModel, participant: RoomParticipant) {
    // The resolution state, the ignored list and the busy flag all come from view model flows, so
    // this entry recomposes as the server answers.
    val state by viewModel.roomIgnoreState.collectAsState()
    val ignoredMembers by viewModel.ignoredRoomMembers.collectAsState()
    val busy by viewModel.roomIgnoreBusy.collectAsState()
    // Keyed on the occupant JID, so a pending confirmation is dropped when the shown occupant
    // changes.
    var confirming by remember(participant.fullJid) { mutableStateOf(false) }
    // Starts the server lookup once for each occupant JID. A missing occupantId is sent as an
    // empty string.
    LaunchedEffect(participant.fullJid) {
        viewModel.resolveRoomIgnore(participant.fullJid, participant.occupantId.orEmpty())
    }
    // Nothing is drawn until the resolved state holds a token for this exact occupant JID.
    val token = state?.members?.get(participant.fullJid) ?: return
    // The occupant counts as ignored when any entry in the account's list carries the same token.
    val isIgnored = ignoredMembers.any { it.token == token }
    RoomIgnoreMenuEntry(isIgnored, busy) {
        // Unignoring is immediate. Ignoring only opens the confirmation dialog.
        if (isIgnored) viewModel.setRoomIgnored(token, false, participant.fullJid) else confirming = true
    }
    if (confirming) {
        // Confirming closes the dialog first and then asks the view model to ignore the token.
        RoomIgnoreConfirmDialog(participant.nickname, onDismiss = { confirming = false }) {
            confirming = false
            viewModel.setRoomIgnored(token, true, participant.fullJid)
        }
    }
}

/**
 * Moderation buttons are shown to anyone allowed to moderate. The ownership block below is shown
 * only to owners.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PrivateAdminToolsSection(
    participant: RoomParticipant,
    viewModel: ChatViewModel,
    onClose: () -> Unit,
    isOwner: Boolean
) {
    Text(
        stringResource(R.string.room_admin_tools_title),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ParticipantModerationSection(
            participant = participant,
            viewModel = viewModel,
            onClose = onClose
        )
    }
    if (isOwner) {
        Spacer(Modifier.height(16.dp))
        Text(
            stringResource(R.string.ownership_management_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall
        )
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            RoleManagementButtons(participant, viewModel)
        }
    }
}

@Composable
private fun ParticipantModerationSection(
    participant: RoomParticipant,
    viewModel: ChatViewModel,
    onClose: () -> Unit
) {
    // Kick addresses the occupant by nickname and closes the screen straight away, without waiting
    // for a result.
    Button(
        onClick = { kickRoomParticipant(viewModel, participant, onClose) },
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer
        )
    ) {
        Text(stringResource(R.string.kick_button))
    }
    // Ban works on the account JID, so it is offered only when the bare JID is known.
    if (participant.bareJid != null) {
        Button(
            onClick = { banRoomParticipant(viewModel, participant, onClose) },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
        ) {
            Text(stringResource(R.string.ban_button))
        }
    }

    // Occupants with the "visitor" role get an unmute button. Every other role, including the
    // empty role of placeholders, gets mute.
    if (participant.role != "visitor") {
        OutlinedButton(
            onClick = { muteRoomParticipant(viewModel, participant) }
        ) {
            Text(stringResource(R.string.mute_button))
        }
    } else {
        OutlinedButton(
            onClick = { unmuteRoomParticipant(viewModel, participant) }
        ) {
            Text(stringResource(R.string.unmute_button))
        }
    }
}

@Composable
private fun RoleManagementButtons(
    participant: RoomParticipant,
    viewModel: ChatViewModel
) {
    // Both grants need the bare JID, and their helpers return without calling the view model when
    // it is null. The two checks are independent, so a member sees both buttons and an admin sees
    // only the ownership one.
    if (participant.affiliation != "owner" && participant.bareJid != null) {  // Add owner button if target is not already owner
        ElevatedButton(
            enabled = true,
            onClick = { grantRoomOwnership(viewModel, participant) }
        ) { Text(stringResource(R.string.grant_ownership_button)) }
    }

    if (participant.affiliation != "admin" && participant.affiliation != "owner" && participant.bareJid != null) {  // Add admin button if target is not admin or owner
        ElevatedButton(
            enabled = true,
            onClick = { grantRoomAdmin(viewModel, participant) }
        ) { Text(stringResource(R.string.grant_admin_button)) }
    }
}

/**
 * Called only from the add entry, which is shown only when bareJid is non-null.
 */
private fun addParticipantContact(viewModel: ChatViewModel, participant: RoomParticipant) {
    viewModel.xmppManager.addContact(participant.bareJid, participant.nickname)
}

/**
 * Muting addresses the occupant by room nickname.
 */
private fun muteRoomParticipant(viewModel: ChatViewModel, participant: RoomParticipant) {
    viewModel.muteParticipant(participant.nickname)
}

/**
 * Unmuting also uses the nickname.
 */
private fun unmuteRoomParticipant(viewModel: ChatViewModel, participant: RoomParticipant) {
    viewModel.unmuteParticipant(participant.nickname)
}

/**
 * Opens a private chat only after the target's privacy settings allow it.
 */
private fun openParticipantChat(
    participant: RoomParticipant?,
    targetJid: String,
    scope: CoroutineScope,
    viewModel: ChatViewModel,
    onChatClick: (String, Boolean) -> Unit
) {
    // Open the full occupant JID, never only the reusable bare account JID.
    val target = participant?.fullJid?.takeIf { it.isNotBlank() && it.contains("/") }
        ?: targetJid.takeIf { it.contains("/") }
        ?: return

    // The privacy fetch returns a Result. A locked room-private setting shows the denial message,
    // any other success opens the chat with false as the second argument, and a failure shows the
    // "privacy unavailable" message. When neither JID has a resource, the function has already
    // returned and the click does nothing.
    scope.launch {
        viewModel.xmppManager.privacyService.fetch(target)
            .onSuccess { privacy ->
                if (privacy.roomPrivateLocked) {
                    viewModel.xmppManager.showPrivacyError(R.string.privacy_room_private_denied)
                } else {
                    onChatClick(target, false)
                }
            }
            .onFailure {
                viewModel.xmppManager.showPrivacyError(R.string.privacy_unavailable)
            }
    }
}

/**
 * Uses the nickname, like mute.
 */
private fun kickRoomParticipant(viewModel: ChatViewModel, participant: RoomParticipant, onClose: () -> Unit) {
    viewModel.kickParticipant(participant.nickname)
    onClose()
}

/**
 * When the bare JID is null it returns before banning and leaves the screen open.
 */
private fun banRoomParticipant(viewModel: ChatViewModel, participant: RoomParticipant, onClose: () -> Unit) {
    viewModel.banParticipant(participant.bareJid ?: return)
    onClose()
}

/**
 * Does nothing when the bare JID is null. The screen stays open either way.
 */
private fun grantRoomOwnership(viewModel: ChatViewModel, participant: RoomParticipant) {
    viewModel.grantOwnership(participant.bareJid ?: return)
}

/**
 * Same null handling as the ownership grant above.
 */
private fun grantRoomAdmin(viewModel: ChatViewModel, participant: RoomParticipant) {
    viewModel.grantAdmin(participant.bareJid ?: return)
}
