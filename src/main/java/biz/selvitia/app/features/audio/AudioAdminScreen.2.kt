package biz.selvitia.app.features.audio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountRestrictionAdminScreen
import biz.selvitia.app.features.admin.AccountRestrictionFeature
import biz.selvitia.app.features.admin.rememberAdminCoroutineScope
import unnamed.ConfirmationDialog
import unnamed.ScreenScaffold
import unnamed.SystemBackHandler
import unnamed.collectFlowState

// Audio admin content: opens one of the sub-screens when requested, otherwise
// shows the policy editor together with its confirmation dialogs.
@Composable
private fun AudioAdminContent(manager: XmppManager, onBack: () -> Unit) {
    // Each flag is read before the state below is remembered, so showing a sub-screen drops that
    // state from composition. Returning recreates it, which reruns the account effect and reloads
    // the snapshot.
    val showStageMicrophoneScreen = remember { mutableStateOf(false) }
    if (showStageMicrophoneScreen.value) {
        // System back only closes this sub-screen and leaves the audio admin screen showing.
        SystemBackHandler { showStageMicrophoneScreen.value = false }
        AccountRestrictionAdminScreen(manager, AccountRestrictionFeature.StageMicrophone) {
            showStageMicrophoneScreen.value = false
        }
        return
    }
    val showStageSubscriptionsScreen = remember { mutableStateOf(false) }
    if (showStageSubscriptionsScreen.value) {
        AudioStageSubscriptionAdminScreen(manager) { showStageSubscriptionsScreen.value = false }
        return
    }
    val showStageOffersScreen = remember { mutableStateOf(false) }
    if (showStageOffersScreen.value) {
        AudioStageOfferAdminScreen(manager) { showStageOffersScreen.value = false }
        return
    }
    val showNodesScreen = remember { mutableStateOf(false) }
    if (showNodesScreen.value) {
        AudioNodeAdminScreen(manager) { showNodesScreen.value = false }
        return
    }
    val authenticatedUserJid by collectFlowState(manager.authenticatedUserJid)
    val coroutineScope = rememberAdminCoroutineScope()
    val snapshot = remember { mutableStateOf<AudioAdminSnapshot?>(null) }
    val selected = remember { mutableStateOf(AudioFeature.Stage) }
    val draft = remember { mutableStateOf<AudioAdminPolicy?>(null) }
    val busy = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    val confirmSave = remember { mutableStateOf(false) }
    val pendingTarget = remember { mutableStateOf<ConfirmedAudioTarget?>(null) }
    val editingTarget = remember { mutableStateOf<AudioAdminTarget?>(null) }
    val targetScope = remember { mutableStateOf(AudioAdminTargetScope.Room) }
    val targetJid = remember { mutableStateOf("") }
    // Reset whenever the signed-in account changes.
    val resolvedRoom = remember(authenticatedUserJid) { mutableStateOf<AudioAdminRoomScope?>(null) }
    val expanded = remember { mutableStateOf(false) }
    // Numeric target fields are held as text, and "0" is their neutral value after every reset.
    val targetBirth = remember { mutableStateOf("0") }
    val targetExpiry = remember { mutableStateOf("0") }
    val targetDays = remember { mutableStateOf("0") }
    val targetVisible = remember { mutableStateOf(AudioAdminTargetFlag.Allow) }
    val targetEnabled = remember { mutableStateOf(AudioAdminTargetFlag.Allow) }
    val targetReason = remember { mutableStateOf("") }
    // Clear everything tied to the previous account before loading its snapshot, so no stale draft
    // or pending target can be confirmed against the new one.
    LaunchedEffect(authenticatedUserJid) {
        targetReason.value = ""
        snapshot.value = null
        draft.value = null
        pendingTarget.value = null
        editingTarget.value = null
        confirmSave.value = false
        targetJid.value = ""
        targetBirth.value = "0"
        targetExpiry.value = "0"
        targetDays.value = "0"
        busy.value = false
        request(
            manager,
            coroutineScope,
            busy,
            snapshot,
            failed,
            editingTarget,
            pendingTarget,
            targetJid,
            targetBirth,
            targetExpiry,
            targetDays,
            targetVisible,
            targetEnabled,
        )
    }
    // Switching feature resets the target form. Call targets default to the account scope, and
    // every other feature defaults to the room scope.
    LaunchedEffect(selected.value) {
        targetReason.value = ""
        resolvedRoom.value = null
        targetJid.value = ""
        targetBirth.value = "0"
        editingTarget.value = null
        pendingTarget.value = null
        targetExpiry.value = "0"
        targetDays.value = "0"
        targetVisible.value = AudioAdminTargetFlag.Allow
        targetEnabled.value = AudioAdminTargetFlag.Allow
        targetScope.value = if (selected.value == AudioFeature.Call) {
            AudioAdminTargetScope.Account
        } else {
            AudioAdminTargetScope.Room
        }
    }
    // Unsaved edits are discarded whenever a new snapshot arrives or the feature changes, because
    // the draft is copied again from the saved policy.
    LaunchedEffect(snapshot.value, selected.value) {
        draft.value = snapshot.value?.policies?.get(selected.value)
    }
    val savedPolicy = snapshot.value?.policies?.get(selected.value)
    // This stays false while no snapshot is loaded or the feature has no saved policy, because the
    // draft is then null.
    val hasPendingChanges = draft.value != null && draft.value != savedPolicy
    // Saving always passes through this confirmation and never writes the draft directly.
    if (confirmSave.value) {
        ConfirmationDialog(
            { confirmSave.value = false },
            {
                SaveConfirmButton(
                    confirmSave,
                    draft,
                    manager,
                    coroutineScope,
                    busy,
                    snapshot,
                    failed,
                    editingTarget,
                    pendingTarget,
                    targetJid,
                    targetBirth,
                    targetExpiry,
                    targetDays,
                    targetVisible,
                    targetEnabled,
                )
            },
            Modifier,
            { DismissSaveButton(confirmSave) },
            null,
            { SaveConfirmTitle() },
            { SaveConfirmText() },
        )
    }
    // The target dialog exists only while a target is pending, and dismissing it clears that
    // target without applying it.
    pendingTarget.value?.let { target ->
        val mutation = target.mutation
        ConfirmationDialog(
            { pendingTarget.value = null },
            {
                TargetConfirmButton(
                    manager,
                    coroutineScope,
                    pendingTarget,
                    busy,
                    snapshot,
                    failed,
                    targetJid,
                    targetBirth,
                    targetExpiry,
                    targetDays,
                    targetVisible,
                    targetEnabled,
                    targetReason,
                    editingTarget,
                    target,
                )
            },
            Modifier,
            { DismissTargetButton(pendingTarget) },
            null,
            { TargetConfirmTitle() },
            { TargetMutationText(mutation) },
        )
    }
    ScreenScaffold(Modifier, { AudioAdminTopBar(onBack) }) { innerPadding ->
        AudioAdminBody(
            manager,
            coroutineScope,
            resolvedRoom,
            showStageMicrophoneScreen,
            showStageSubscriptionsScreen,
            showStageOffersScreen,
            showNodesScreen,
            selected,
            busy,
            editingTarget,
            failed,
            snapshot,
            pendingTarget,
            targetJid,
            targetBirth,
            targetExpiry,
            targetDays,
            targetVisible,
            targetEnabled,
            draft,
            savedPolicy,
            hasPendingChanges,
            expanded,
            confirmSave,
            targetScope,
            targetReason,
            innerPadding,
        )
    }
}
