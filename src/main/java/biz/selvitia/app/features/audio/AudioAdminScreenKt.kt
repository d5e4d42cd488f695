package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.R
import kotlinx.coroutines.CoroutineScope
import kotlin.collections.listOf
import kotlin.text.isNotBlank
import kotlin.text.toLongOrNull
import kotlin.text.trim

/**
 * This is a stateless column. Every MutableState belongs to the caller, and the buttons change
 * that state directly or through the helper calls.
 */
@Composable
private fun audioAdminContentColumn(
    manager: XmppManager,
    scope: CoroutineScope,
    loadedRoomState: MutableState<AudioAdminRoomScope?>,
    showRoomsDialogState: MutableState<Boolean>,
    showStoreDialogState: MutableState<Boolean>,
    showStageGrantDialogState: MutableState<Boolean>,
    showStageRevokeDialogState: MutableState<Boolean>,
    featureState: MutableState<AudioFeature>,
    busyState: MutableState<Boolean>,
    targetState: MutableState<AudioAdminTarget?>,
    failedState: MutableState<Boolean>,
    snapshotState: MutableState<AudioAdminSnapshot?>,
    pendingTargetState: MutableState<AudioAdminTarget?>,
    targetJidState: MutableState<String>,
    roomBirthState: MutableState<String>,
    expiresState: MutableState<String>,
    durationState: MutableState<String>,
    visibleState: MutableState<AudioAdminTargetFlag>,
    enabledState: MutableState<AudioAdminTargetFlag>,
    draftPolicyState: MutableState<AudioAdminPolicy?>,
    policy: AudioAdminPolicy?,
    enabled: Boolean,
    advancedState: MutableState<Boolean>,
    policySavedState: MutableState<Boolean>,
    targetScopeState: MutableState<AudioAdminTargetScope>,
    reasonState: MutableState<String>,
    padding: PaddingValues,
) {
    // The caller's padding sits outside the scroll container, so content never scrolls under it.
    // The 16dp padding sits inside, so it scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            text = stringResource(id = R.string.audio_admin_hint),
            style = MaterialTheme.typography.bodyMedium,
        )
        OutlinedButton(onClick = { showRoomsDialogState.value = true }) {
            Text(text = stringResource(id = R.string.audio_admin_rooms))
        }
        Button(onClick = { showStoreDialogState.value = true }) {
            Text(text = stringResource(id = R.string.audio_admin_store))
        }
        Text(text = stringResource(id = R.string.stage_admin_permission_help))
        OutlinedButton(onClick = { showStageGrantDialogState.value = true }) {
            Text(text = stringResource(id = R.string.stage_admin_grant))
        }
        OutlinedButton(onClick = { showStageRevokeDialogState.value = true }) {
            Text(text = stringResource(id = R.string.stage_admin_revoke))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (feature in AudioFeature.entries) {
                FilterChip(
                    selected = featureState.value == feature,
                    onClick = { featureState.value = feature },
                    label = { Text(text = feature.name) },
                    enabled = !busyState.value && targetState.value == null,
                )
            }
        }
        if (busyState.value) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        if (failedState.value) {
            Text(
                text = stringResource(id = R.string.audio_admin_failed),
                color = MaterialTheme.colorScheme.error,
            )
        }
        // A load refreshes the snapshot and resets the target form fields passed in here. It is
        // disabled while a request is running.
        OutlinedButton(
            onClick = {
                loadAudioAdmin(
                    manager, scope, busyState, snapshotState, failedState, targetState, pendingTargetState,
                    targetJidState, roomBirthState, expiresState, durationState, visibleState, enabledState,
                )
            },
            enabled = !busyState.value,
        ) {
            Text(text = stringResource(id = R.string.audio_admin_load))
        }
        // Policy controls appear only once a draft exists. Each control writes a full copy of the
        // draft, and nothing is sent until save.
        val draftPolicy = draftPolicyState.value
        if (draftPolicy != null) {
            Text(
                text = stringResource(
                    id = R.string.audio_admin_overview,
                    audienceLabel(draftPolicy.discovery),
                    audienceLabel(draftPolicy.usage),
                    modeLabel(draftPolicy.mode),
                ),
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The on preset also clears the emergency stop. The off preset leaves the
                // emergency stop as it was, and the stop preset leaves serviceEnabled as it was.
                OutlinedButton(
                    onClick = { draftPolicyState.value = draftPolicy.copy(serviceEnabled = true, emergencyStop = false) },
                    enabled = !busyState.value,
                ) {
                    Text(text = stringResource(id = R.string.audio_admin_preset_on))
                }
                OutlinedButton(
                    onClick = { draftPolicyState.value = draftPolicy.copy(serviceEnabled = false) },
                    enabled = !busyState.value,
                ) {
                    Text(text = stringResource(id = R.string.audio_admin_preset_off))
                }
            }
            OutlinedButton(
                onClick = { draftPolicyState.value = draftPolicy.copy(emergencyStop = true) },
                enabled = !busyState.value,
            ) {
                Text(text = stringResource(id = R.string.audio_admin_preset_stop))
            }
            AudioAdminSwitch(
                label = R.string.audio_admin_service,
                checked = draftPolicy.serviceEnabled,
                enabled = !busyState.value,
                onCheckedChange = { checked -> draftPolicyState.value = draftPolicy.copy(serviceEnabled = checked) },
            )
            AudioAdminSwitch(
                label = R.string.audio_admin_emergency,
                checked = draftPolicy.emergencyStop,
                enabled = !busyState.value,
                onCheckedChange = { checked -> draftPolicyState.value = draftPolicy.copy(emergencyStop = checked) },
            )
            TextButton(onClick = { advancedState.value = !advancedState.value }) {
                Text(
                    text = stringResource(
                        id = if (advancedState.value) R.string.audio_admin_hide_advanced else R.string.audio_admin_show_advanced,
                    ),
                )
            }
            if (advancedState.value) {
                AudioAdminChoice(
                    label = R.string.audio_admin_lifecycle,
                    selected = draftPolicy.lifecycle,
                    options = AudioAdminLifecycle.entries,
                    enabled = !busyState.value,
                    label2 = { it.name },
                    onSelected = { lifecycle -> draftPolicyState.value = draftPolicy.copy(lifecycle = lifecycle) },
                )
                AudioAdminChoice(
                    label = R.string.audio_admin_discovery,
                    selected = draftPolicy.discovery,
                    options = AudioAdminAudience.entries,
                    enabled = !busyState.value,
                    label2 = { it.name },
                    onSelected = { discovery -> draftPolicyState.value = draftPolicy.copy(discovery = discovery) },
                )
                AudioAdminChoice(
                    label = R.string.audio_admin_usage,
                    selected = draftPolicy.usage,
                    options = AudioAdminAudience.entries,
                    enabled = !busyState.value,
                    label2 = { it.name },
                    onSelected = { usage -> draftPolicyState.value = draftPolicy.copy(usage = usage) },
                )
                AudioAdminChoice(
                    label = R.string.audio_admin_mode,
                    selected = draftPolicy.mode,
                    options = AudioAdminMode.entries,
                    enabled = !busyState.value,
                    label2 = { it.name },
                    onSelected = { mode -> draftPolicyState.value = draftPolicy.copy(mode = mode) },
                )
                AudioAdminChoice(
                    label = R.string.audio_admin_catalog,
                    selected = draftPolicy.catalog,
                    options = AudioAdminCatalog.entries,
                    enabled = !busyState.value,
                    label2 = { it.name },
                    onSelected = { catalog -> draftPolicyState.value = draftPolicy.copy(catalog = catalog) },
                )
                AudioAdminSwitch(
                    label = R.string.audio_admin_purchases,
                    checked = draftPolicy.purchaseEnabled,
                    enabled = !busyState.value,
                    onCheckedChange = { checked -> draftPolicyState.value = draftPolicy.copy(purchaseEnabled = checked) },
                )
            }
            Button(
                onClick = {
                    savePolicy(
                        policy, draftPolicy, policySavedState, manager, scope, busyState, snapshotState, failedState,
                        targetState, pendingTargetState, targetJidState, roomBirthState, expiresState, durationState,
                        visibleState, enabledState,
                    )
                },
                enabled = enabled && !busyState.value,
            ) {
                Text(text = stringResource(id = R.string.audio_admin_save))
            }
        }
        HorizontalDivider()
        Text(
            text = stringResource(id = R.string.audio_admin_targets),
            style = MaterialTheme.typography.titleSmall,
        )
        Text(
            text = stringResource(id = R.string.audio_admin_target_hint),
            style = MaterialTheme.typography.bodySmall,
        )
        AudioAdminChoice(
            label = R.string.audio_admin_targets,
            selected = targetScopeState.value,
            options = if (featureState.value == AudioFeature.Stage) {
                AudioAdminTargetScope.entries
            } else {
                listOf(AudioAdminTargetScope.Account)
            },
            enabled = !busyState.value && targetState.value == null,
            label2 = { it.name },
            onSelected = {
                targetScopeState.value = it
                loadedRoomState.value = null
                roomBirthState.value = ""
            },
        )
        // The room picker is shown only for a new room target. When editing, the read-only text
        // field shows the JID instead, since that field is disabled while targetState is set.
        if (targetScopeState.value == AudioAdminTargetScope.Room && targetState.value == null) {
            AudioAdminRoomPicker(
                manager = manager,
                enabled = !busyState.value,
                onSelected = { selected ->
                    targetJidState.value = selected
                    loadedRoomState.value = null
                    roomBirthState.value = ""
                },
            )
            if (targetJidState.value.isNotBlank()) {
                Text(text = targetJidState.value)
            }
        } else {
            OutlinedTextField(
                value = targetJidState.value,
                onValueChange = {
                    targetJidState.value = it
                    loadedRoomState.value = null
                    roomBirthState.value = ""
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busyState.value && targetState.value == null,
                label = { Text(text = stringResource(id = R.string.audio_admin_target_jid)) },
            )
        }
        if (targetScopeState.value == AudioAdminTargetScope.Room) {
            if (targetState.value == null) {
                OutlinedButton(
                    onClick = {
                        loadRoomScope(
                            manager, scope, busyState, targetState, targetScopeState, targetJidState, failedState,
                            loadedRoomState, roomBirthState, featureState, snapshotState,
                        )
                    },
                    enabled = !busyState.value && targetJidState.value.isNotBlank(),
                ) {
                    Text(text = stringResource(id = R.string.audio_admin_load_room))
                }
            }
            // The loaded notice also appears during an edit, even though no room was loaded in
            // this form.
            if (loadedRoomState.value != null || targetState.value != null) {
                Text(
                    text = stringResource(id = R.string.audio_admin_room_loaded),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        AudioAdminChoice(
            label = R.string.audio_admin_duration_days,
            selected = durationState.value,
            // An empty choice keeps the edited target's current expiry.
            options = if (targetState.value != null) {
                listOf("", "0", "7", "30", "90", "180", "365")
            } else {
                listOf("0", "7", "30", "90", "180", "365")
            },
            enabled = !busyState.value,
            label2 = { it },
            onSelected = { days -> selectDurationDays(days, durationState, targetState, expiresState) },
        )
        AudioAdminChoice(
            label = R.string.audio_admin_visible,
            selected = visibleState.value,
            options = AudioAdminTargetFlag.entries,
            enabled = !busyState.value,
            label2 = { it.toString() },
            onSelected = { flag -> visibleState.value = flag },
        )
        AudioAdminChoice(
            label = R.string.audio_admin_enabled,
            selected = enabledState.value,
            options = AudioAdminTargetFlag.entries,
            enabled = !busyState.value,
            label2 = { it.toString() },
            onSelected = { flag -> enabledState.value = flag },
        )
        // Deny on either flag counts as a deny. That makes the reason field appear and triggers
        // the reason and expiry checks in canApply.
        val deny = visibleState.value == AudioAdminTargetFlag.Deny || enabledState.value == AudioAdminTargetFlag.Deny
        if (deny) {
            OutlinedTextField(
                value = reasonState.value,
                onValueChange = { reasonState.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busyState.value,
                label = { Text(text = stringResource(id = R.string.audio_admin_reason)) },
                supportingText = { Text(text = stringResource(id = R.string.audio_admin_reason_hint)) },
            )
        }
        // Blank or non-numeric text parses to null. A null roomBirth or expiresAt disables apply.
        val roomBirth = roomBirthState.value.toLongOrNull()
        val expiresAt = expiresState.value.toLongOrNull()
        // A room target is only usable when it matches the loaded room at the current revision and binding.
        val roomReady = if (targetState.value == null) {
            val loadedRoom = loadedRoomState.value
            if (loadedRoom != null && loadedRoom.room == targetJidState.value) {
                // The typed room must match the loaded room by JID and by birth value. The
                // snapshot revision and the current binding must also still match what was loaded.
                // Any mismatch disables apply until the room is loaded again.
                if (roomBirth != null && loadedRoom.roomBirth == roomBirth) {
                    val snapshot = snapshotState.value
                    snapshot != null && snapshot.revision == loadedRoom.controlRevision &&
                        AudioCommerceIq.binding(manager) == loadedRoom.binding
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            // When editing an existing target, the loaded-room match is not checked at all. Only
            // the roomBirth > 0 rule in canApply still applies to room targets.
            true
        }
        // Apply needs a snapshot, a target JID and a numeric expiry. A deny also needs a reason of
        // at least 3 non-blank-edge characters and an expiry in the future. Because && binds
        // tighter than ||, the deny clause reads as !deny || (reason && future expiry), and the
        // scope clause as (Account with roomBirth 0) || (Room ready with roomBirth > 0).
        val canApply = snapshotState.value != null && targetJidState.value.isNotBlank() && expiresAt != null &&
            (!deny || reasonState.value.trim().length >= 3 && expiresAt > System.currentTimeMillis() / 1000L) &&
            (targetScopeState.value == AudioAdminTargetScope.Account && roomBirth != null && roomBirth == 0L ||
                targetScopeState.value == AudioAdminTargetScope.Room && roomReady && roomBirth != null && roomBirth > 0L)
        Button(
            onClick = {
                prepareTargetChange(
                    roomBirth, expiresAt, deny, targetState, featureState, targetScopeState, targetJidState,
                    snapshotState, visibleState, enabledState, reasonState, pendingTargetState,
                )
            },
            enabled = canApply && !busyState.value,
        ) {
            Text(
                text = stringResource(
                    id = if (targetState.value != null) R.string.audio_admin_update_target else R.string.audio_admin_add_target,
                ),
            )
        }
        // Cancel appears only while editing and resets the target form fields.
        if (targetState.value != null) {
            TextButton(
                onClick = {
                    clearTargetForm(
                        targetState, targetJidState, roomBirthState, expiresState, durationState, reasonState,
                        visibleState, enabledState,
                    )
                },
                enabled = !busyState.value,
            ) {
                Text(text = stringResource(id = R.string.audio_admin_cancel_edit))
            }
        }
        // Only targets of the selected feature are listed. A null snapshot shows no cards.
        val targets = snapshotState.value?.targets?.filter { it.feature == featureState.value }
        targets?.forEach { target ->
            Card(modifier = Modifier.fillMaxWidth()) {
                AudioAdminTargetCardContent(
                    target, advancedState, targetState, targetScopeState, targetJidState, reasonState,
                    roomBirthState, expiresState, durationState, visibleState, enabledState, busyState,
                    snapshotState, pendingTargetState,
                )
            }
        }
    }
}
