/*
 * Builds the audio administration screen in Compose: a router that can switch to one of several
 * sub-screens, a policy editor for the selected audio feature, and a form for adding, editing and
 * deleting room or account targets. AudioAdminContent remembers all the MutableState holders and
 * passes them down to the body and to many small handlers, which read and write them directly, so
 * every piece works on one shared state graph. Loads and saves go through request-style calls on a
 * coroutine scope that raise and lower the busy and failed flags. Target changes are first staged
 * as a ConfirmedAudioTarget carrying the snapshot revision, and the confirmation dialog's button
 * sends them. Room targets must first be resolved through loadRoomScope, which checks the owner
 * binding and the snapshot revision before the form lets them be applied.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import unnamed.ActionButton
import unnamed.ModalSheet
import unnamed.TextComposable
import unnamed.SecurityWorkflowAction
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.admin.AccountRestrictionAdminScreen
import biz.selvitia.app.features.admin.AccountRestrictionFeature
import biz.selvitia.app.features.admin.rememberAdminCoroutineScope
import unnamed.ConfirmationDialog
import unnamed.ScreenScaffold
import unnamed.SystemBackHandler
import unnamed.collectFlowState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection
import unnamed.h40
import unnamed.qj
import unnamed.si2
import unnamed.v76
import unnamed.AudioAdminPolicyHolder
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import unnamed.DialogButtons
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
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
import kotlin.collections.listOf
import kotlin.text.isNotBlank
import kotlin.text.toLongOrNull
import kotlin.text.trim
import androidx.compose.runtime.State
import java.text.DateFormat
import java.util.Date
import kotlin.text.Charsets

/**
 * The typed overloads of AudioAdminChoice only fix the option list and the label lookup, then hand
 * off to the generic chooser further down; this one offers every AudioAdminResizeFit entry in
 * declaration order.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminResizeFit,
    enabled: Boolean,
    onSelect: (AudioAdminResizeFit) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminResizeFit.entries,
        enabled = enabled,
        format = { stringResource(audioAdminResizeFitLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Offers every AudioAdminUnderstandingLanguage entry; each entry's text is the string resource
 * picked by audioAdminUnderstandingLanguageLabel.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminUnderstandingLanguage,
    enabled: Boolean,
    onSelect: (AudioAdminUnderstandingLanguage) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminUnderstandingLanguage.entries,
        enabled = enabled,
        format = { stringResource(audioAdminUnderstandingLanguageLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Offers every AudioAdminSummaryStyle entry, labelled through audioAdminSummaryStyleLabel.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminSummaryStyle,
    enabled: Boolean,
    onSelect: (AudioAdminSummaryStyle) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminSummaryStyle.entries,
        enabled = enabled,
        format = { stringResource(audioAdminSummaryStyleLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Offers every AudioAdminSummaryFormat entry, labelled through audioAdminSummaryFormatLabel.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminSummaryFormat,
    enabled: Boolean,
    onSelect: (AudioAdminSummaryFormat) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminSummaryFormat.entries,
        enabled = enabled,
        format = { stringResource(audioAdminSummaryFormatLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Offers every AudioAdminSummaryOutputLanguage entry; the label lookup is
 * audioAdminSummaryLanguageLabel.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminSummaryOutputLanguage,
    enabled: Boolean,
    onSelect: (AudioAdminSummaryOutputLanguage) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminSummaryOutputLanguage.entries,
        enabled = enabled,
        format = { stringResource(audioAdminSummaryLanguageLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Offers every AudioAdminResponseLengthProfile entry; unlike the other overloads, the looked-up
 * string is passed through toResponseLengthLabel before it is shown.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminResponseLengthProfile,
    enabled: Boolean,
    onSelect: (AudioAdminResponseLengthProfile) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminResponseLengthProfile.entries,
        enabled = enabled,
        format = { response -> stringResource(audioAdminResponseLengthProfileLabel(response)).toResponseLengthLabel() },
        onSelect = onSelect,
    )
}

/**
 * Offers every AudioAdminTtsProvider entry, labelled through audioAdminTtsProviderLabel.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminTtsProvider,
    enabled: Boolean,
    onSelect: (AudioAdminTtsProvider) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = AudioAdminTtsProvider.entries,
        enabled = enabled,
        format = { stringResource(audioAdminTtsProviderLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Unlike the enum-wide overloads, the caller passes the options, so a subset of
 * AudioAdminTtsOutputFormat can be offered; the value shown need not be among them.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminTtsOutputFormat,
    options: List<AudioAdminTtsOutputFormat>,
    enabled: Boolean,
    onSelect: (AudioAdminTtsOutputFormat) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = options,
        enabled = enabled,
        format = { stringResource(audioAdminTtsOutputFormatLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * The caller supplies the AudioAdminTtsVoiceDesign options, so the list can be narrowed in the
 * same way as the output formats.
 */
@Composable
private fun AudioAdminChoice(
    label: Int,
    value: AudioAdminTtsVoiceDesign,
    options: List<AudioAdminTtsVoiceDesign>,
    enabled: Boolean,
    onSelect: (AudioAdminTtsVoiceDesign) -> Unit,
) {
    AudioAdminChoice(
        label = label,
        value = value,
        options = options,
        enabled = enabled,
        format = { stringResource(audioAdminTtsVoiceDesignLabel(it)) },
        onSelect = onSelect,
    )
}

/**
 * Generic chooser: a full-width button shows "label: value" through the admin_label_value
 * resource, and tapping it opens a modal sheet listing each option. format is a composable lambda,
 * so resource lookups run inside composition for the current value and for every listed option.
 */
@Composable
private fun <T> AudioAdminChoice(
    label: Int,
    value: T,
    options: List<T>,
    enabled: Boolean,
    format: @Composable (T) -> String,
    onSelect: (T) -> Unit,
) {
    // Held per chooser instance and starts closed; it survives recomposition but is not shared
    // with other choosers on the screen.
    var expanded by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        ActionButton(
            onClick = { expanded = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
        ) {
            // Both the field label and the formatted value are resolved on each recomposition, so
            // a changed value shows up at once.
            TextComposable(stringResource(R.string.admin_label_value, stringResource(label), format(value)))
        }
        ModalSheet(
            visible = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Options are listed in the order given; picking the value that is already selected
            // still calls onSelect.
            options.forEach { option ->
                SecurityWorkflowAction(
                    text = { TextComposable(format(option)) },
                    onClick = {
                        expanded = false
                        onSelect(option)
                    },
                )
            }
        }
    }
}

// Audio admin content: opens one of the sub-screens when requested, otherwise
// shows the policy editor together with its confirmation dialogs.
@Composable
private fun AudioAdminContent(manager: XmppManager, onBack: () -> Unit) {
    // Each sub-screen flag is checked before the editor's state is remembered; when a flag is set
    // this composable returns early, so the editor's remember calls below are not reached while
    // that sub-screen is shown.
    val showStageMicrophoneScreen = remember { mutableStateOf(false) }
    if (showStageMicrophoneScreen.value) {
        // Only this sub-screen installs its own system back handler here; the other three get only
        // their close callback.
        SystemBackHandler { showStageMicrophoneScreen.value = false }
        // Reuses the account-restriction admin screen for the StageMicrophone feature; its close
        // callback clears the same flag as the back handler.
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
    // The signed-in JID is collected as Compose state; it keys both resolvedRoom and the first
    // LaunchedEffect, so a change of account resets them.
    val authenticatedUserJid by collectFlowState(manager.authenticatedUserJid)
    val coroutineScope = rememberAdminCoroutineScope()
    // snapshot stays null until a load succeeds; draft is the editable copy of the selected
    // feature's policy, and hasPendingChanges compares it with the saved one.
    val snapshot = remember { mutableStateOf<AudioAdminSnapshot?>(null) }
    val selected = remember { mutableStateOf(AudioFeature.Stage) }
    val draft = remember { mutableStateOf<AudioAdminPolicy?>(null) }
    // busy disables most controls and shows the progress bar; failed shows the error text.
    val busy = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    val confirmSave = remember { mutableStateOf(false) }
    // A non-null pendingTarget shows the target confirmation dialog; a non-null editingTarget
    // switches the target form to edit mode.
    val pendingTarget = remember { mutableStateOf<ConfirmedAudioTarget?>(null) }
    val editingTarget = remember { mutableStateOf<AudioAdminTarget?>(null) }
    val targetScope = remember { mutableStateOf(AudioAdminTargetScope.Room) }
    // Target form fields are kept as text so they can be bound to inputs directly; "0" is the
    // default for room birth, expiry and days.
    val targetJid = remember { mutableStateOf("") }
    // Reset whenever the signed-in account changes.
    val resolvedRoom = remember(authenticatedUserJid) { mutableStateOf<AudioAdminRoomScope?>(null) }
    val expanded = remember { mutableStateOf(false) }
    val targetBirth = remember { mutableStateOf("0") }
    val targetExpiry = remember { mutableStateOf("0") }
    val targetDays = remember { mutableStateOf("0") }
    val targetVisible = remember { mutableStateOf(AudioAdminTargetFlag.Allow) }
    val targetEnabled = remember { mutableStateOf(AudioAdminTargetFlag.Allow) }
    val targetReason = remember { mutableStateOf("") }
    // Runs on first composition and on every account change: it clears the snapshot, draft and
    // target form, then starts a fresh load, so data from an earlier account is not left on screen
    // while the new load runs.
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
    // Switching feature wipes the target form and the resolved room. Call defaults to Account
    // scope and every other feature to Room; for example, choosing Call after Stage sets the scope
    // to Account, which is also the only scope the body offers outside Stage.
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
    // The draft is re-taken from the snapshot whenever the snapshot or feature changes, so unsaved
    // edits are dropped; with no snapshot, or no policy for the feature, draft becomes null.
    LaunchedEffect(snapshot.value, selected.value) {
        draft.value = snapshot.value?.policies?.get(selected.value)
    }
    // hasPendingChanges uses equals between draft and saved policy; when equals compares fields,
    // flipping a switch sets it and flipping the switch back clears it again.
    val savedPolicy = snapshot.value?.policies?.get(selected.value)
    val hasPendingChanges = draft.value != null && draft.value != savedPolicy
    // Dismissing this dialog only clears confirmSave; the draft is kept, so the admin can keep
    // editing and save again.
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
    // The dialog stays up as long as pendingTarget holds a value; its dismiss path clears the
    // value without sending anything.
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
    // Every state holder is handed down to the body, which reads and writes them directly rather
    // than through callbacks.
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

// Binds only an authenticated connection whose bare JID is "owner@" its own service domain.
internal fun binding(connection: AbstractXMPPConnection): AudioAdminBinding? {
    // Returns null before a user is bound; asBareJid drops any resource part, so a resource does
    // not affect the owner comparison.
    val bareOwner = connection.user?.asBareJid()?.toString() ?: return null
    val serviceDomain = connection.xmppServiceDomain.toString()
    // Both checks must pass: the connection must be authenticated and its bare JID must equal
    // exactly "owner@" plus its own service domain, compared as plain case-sensitive strings.
    if (!connection.isAuthenticated || bareOwner != "owner@$serviceDomain") {
        return null
    }
    // The third value is the connection's identity hash code, which usually differs between
    // connection objects for the same account, so binding comparisons such as those in
    // loadRoomScope can tell connections apart when that field takes part in equality.
    return AudioAdminBinding(
        serviceDomain,
        bareOwner,
        System.identityHashCode(connection),
    )
}

/**
 * Dialog body for a staged target change: one line built from the target JID, the visible and
 * enabled flag labels and the expiry, plus the reason when there is one.
 */
@Composable
private fun AudioAdminConfirmDialogBody(mutation: AudioAdminTargetMutation) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The expiry goes into the string as the stored number (seconds, with 0 meaning never
        // elsewhere on this screen), not as a formatted date.
        v76.b(
            stringResource(
                R.string.audio_admin_target_confirm_body,
                mutation.target.target,
                targetFlagLabel(mutation.target.visible),
                targetFlagLabel(mutation.target.enabled),
                mutation.target.expiresAt,
            ),
        )
        // A reason made only of whitespace is left out.
        if (mutation.reason.isNotBlank()) {
            v76.b(mutation.reason)
        }
    }
}

/**
 * Confirm button of the target dialog: it clears targetConfirm before requestTarget starts, so the
 * dialog is gone whatever the request's outcome, and the target captured when the dialog was shown
 * is the one sent.
 */
@Composable
private fun AudioAdminContentBody(
    manager: XmppManager,
    scope: CoroutineScope,
    snapshot: MutableState<AudioAdminPolicySnapshot?>,
    preset: MutableState<AudioAdminTargetPreset>,
    targetJid: MutableState<String>,
    visible: MutableState<String>,
    enabled: MutableState<String>,
    expiresAt: MutableState<String>,
    reason: MutableState<String>,
    loading: MutableState<Boolean>,
    targetBusy: MutableState<Boolean>,
    success: MutableState<Boolean>,
    error: MutableState<AudioAdminError?>,
    targetConfirm: MutableState<ConfirmedAudioTarget?>,
    target: ConfirmedAudioTarget,
    label: @Composable () -> Unit,
) {
    h40.a({
        targetConfirm.value = null
        requestTarget(
            manager,
            scope,
            snapshot,
            preset,
            targetJid,
            visible,
            enabled,
            expiresAt,
            reason,
            loading,
            targetBusy,
            success,
            error,
            targetConfirm,
            target,
        )
    }) { label() }
}

/**
 * Dismiss only clears the staged change; nothing is sent.
 */
@Composable
private fun AudioAdminConfirmDismissButton(
    targetConfirm: MutableState<ConfirmedAudioTarget?>,
    label: @Composable () -> Unit,
) {
    h40.d({ targetConfirm.value = null }) { label() }
}

// Top bar; its navigation icon calls onDismiss.
@Composable
private fun AudioAdminContentDialogs(
    onDismiss: () -> Unit,
    title: @Composable () -> Unit,
    icon: @Composable () -> Unit,
) {
    qj.b(title, Modifier, { AudioAdminContentNoticeRow(onDismiss, icon) })
}

@Composable
private fun AudioAdminContentNoticeRow(onDismiss: () -> Unit, icon: @Composable () -> Unit) {
    si2.c(onDismiss) { icon() }
}

// Click and change handlers for the audio admin form, plus the small
// composable labels that the form's options use.
private fun openDialog(state: MutableState<Boolean>) {
    // The open helpers only set their flag to true through the matching setter; whoever reads the
    // flag decides what appears.
    setDialogVisible(state, true)
}

private fun openSheet(state: MutableState<Boolean>) {
    setSheetVisible(state, true)
}

private fun openMenu(state: MutableState<Boolean>) {
    setMenuVisible(state, true)
}

private fun openPicker(state: MutableState<Boolean>) {
    setPickerVisible(state, true)
}

/**
 * When the state passed in is the feature selection held by AudioAdminContent, the write restarts
 * its feature-keyed LaunchedEffect, which resets the target form.
 */
private fun selectFeature(feature: AudioFeature, state: MutableState<AudioFeature>) {
    setFeature(state, feature)
}

/**
 * Stage gets the stage label; any other feature, such as Call, gets the calls label.
 */
@Composable
private fun featureLabel(feature: AudioFeature) {
    TextComposable.Text(
        stringResource(
            if (feature == AudioFeature.Stage) R.string.audio_admin_stage else R.string.audio_admin_calls
        )
    )
}

/**
 * Forwards its eleven states to request in the same order; all are typed MutableState<*>, so the
 * compiler cannot catch two swapped arguments.
 */
private fun submitAudioAdmin(
    manager: XmppManager,
    scope: CoroutineScope,
    state: MutableState<*>,
    state1: MutableState<*>,
    state2: MutableState<*>,
    state3: MutableState<*>,
    state4: MutableState<*>,
    state5: MutableState<*>,
    state6: MutableState<*>,
    state7: MutableState<*>,
    state8: MutableState<*>,
    state9: MutableState<*>,
    state10: MutableState<*>
) {
    request(
        manager,
        scope,
        state,
        state1,
        state2,
        state3,
        state4,
        state5,
        state6,
        state7,
        state8,
        state9,
        state10
    )
}

/**
 * Preset for a published policy open to everyone: both audience fields become Everyone, reactions
 * are allowed and recording is not; every other field is copied from the given policy.
 */
private fun selectPublishedEveryone(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>) {
    setPolicy(
        state,
        policy.copy(
            lifecycle = AudioAdminLifecycle.Published,
            audience = AudioAdminAudience.Everyone,
            audienceGroup = AudioAdminAudience.Everyone,
            allowReactions = true,
            allowRecording = false
        )
    )
}

/**
 * Same as the Everyone preset except both audience fields become Selected.
 */
private fun selectPublishedSelected(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>) {
    setPolicy(
        state,
        policy.copy(
            lifecycle = AudioAdminLifecycle.Published,
            audience = AudioAdminAudience.Selected,
            audienceGroup = AudioAdminAudience.Selected,
            allowReactions = true,
            allowRecording = false
        )
    )
}

/**
 * Draft preset hides the policy from everyone; unlike the published presets it leaves
 * allowReactions and allowRecording as they were.
 */
private fun selectDraftNobody(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>) {
    setPolicy(
        state,
        policy.copy(
            lifecycle = AudioAdminLifecycle.Draft,
            audience = AudioAdminAudience.Nobody,
            audienceGroup = AudioAdminAudience.Nobody
        )
    )
}

/**
 * Each single-field updater copies the given policy and changes one field, so edits build on
 * whatever policy the caller read.
 */
private fun updateAllowReactions(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, z: Boolean) {
    setPolicy(state, policy.copy(allowReactions = z))
}

private fun updateAllowRecording(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, z: Boolean) {
    setPolicy(state, policy.copy(allowRecording = z))
}

/**
 * Reads the current visibility and writes the inverse, so two calls bring it back to where it
 * started.
 */
private fun toggleAdvanced(state: MutableState<Boolean>) {
    setAdvancedVisible(state, !isAdvancedVisible(state))
}

/**
 * Follows the same flag that toggleAdvanced flips: the hide label while the advanced section is
 * visible, the show label otherwise.
 */
@Composable
private fun advancedToggleLabel(state: MutableState<Boolean>, p: AudioAdminPolicyHolder) {
    TextComposable.Text(
        stringResource(
            if (isAdvancedVisible(state)) {
                R.string.audio_admin_hide_advanced
            } else {
                R.string.audio_admin_show_advanced
            }
        )
    )
}

/**
 * These composable wrappers return the display label and serve as format lambdas for the choosers.
 */
@Composable
private fun lifecycleOption(lifecycle: AudioAdminLifecycle): String {
    return lifecycleLabel(lifecycle)
}

private fun selectLifecycle(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, lifecycle: AudioAdminLifecycle) {
    setPolicy(state, policy.copy(lifecycle = lifecycle))
}

@Composable
private fun audienceOption(audience: AudioAdminAudience): String {
    return audienceLabel(audience)
}

/**
 * Changes only audience; audienceGroup is set separately by selectAudienceGroup, whereas the
 * presets set both together.
 */
private fun selectAudience(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, audience: AudioAdminAudience) {
    setPolicy(state, policy.copy(audience = audience))
}

/**
 * Returns the same label as audienceOption.
 */
@Composable
private fun audienceSummary(audience: AudioAdminAudience): String {
    return audienceLabel(audience)
}

/**
 * Writes audienceGroup, not audience, so the two fields can differ after manual edits.
 */
private fun selectAudienceGroup(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, audience: AudioAdminAudience) {
    setPolicy(state, policy.copy(audienceGroup = audience))
}

@Composable
private fun modeOption(mode: AudioAdminMode): String {
    return modeLabel(mode)
}

/**
 * Like the other selectors, it replaces one field of a copy and stores the copy as the new draft.
 */
private fun selectMode(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, mode: AudioAdminMode) {
    setPolicy(state, policy.copy(mode = mode))
}

@Composable
private fun catalogOption(catalog: AudioAdminCatalog): String {
    return catalogLabel(catalog)
}

private fun selectCatalog(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, catalog: AudioAdminCatalog) {
    setPolicy(state, policy.copy(catalog = catalog))
}

/**
 * Toggles replies only; other fields come from the given policy.
 */
private fun updateAllowReplies(policy: AudioAdminPolicy, state: MutableState<AudioAdminPolicy>, z: Boolean) {
    setPolicy(state, policy.copy(allowReplies = z))
}

// Risky changes show a warning first instead of being sent right away.
private fun confirmChange(
    policy: AudioAdminPolicy?,
    policy1: AudioAdminPolicy,
    state: MutableState<Boolean>,
    manager: XmppManager,
    scope: CoroutineScope,
    state1: MutableState<*>,
    state2: MutableState<*>,
    state3: MutableState<*>,
    state4: MutableState<*>,
    state5: MutableState<*>,
    state6: MutableState<*>,
    state7: MutableState<*>,
    state8: MutableState<*>,
    state9: MutableState<*>,
    state10: MutableState<*>,
    state11: MutableState<*>
) {
    // With no saved policy there is nothing to compare against, so neither a warning nor a request
    // happens.
    if (policy == null) return
    // risky takes the new policy first and the saved one second; when it reports true, only the
    // warning flag is raised and the send is left to whatever confirms that warning.
    if (risky(policy1, policy)) {
        setWarningVisible(state, true)
        return
    }
    // Same eleven states as submitAudioAdmin, followed by the new policy as the last argument.
    request(
        manager,
        scope,
        state1,
        state2,
        state3,
        state4,
        state5,
        state6,
        state7,
        state8,
        state9,
        state10,
        state11,
        policy1
    )
}

@Composable
private fun targetScopeOption(scope: AudioAdminTargetScope): String {
    return targetScopeLabel(scope)
}

/**
 * Changing scope drops any resolved room and resets the text state to "0", so a room resolved
 * under one scope cannot carry over to another.
 */
private fun onTargetScopeSelected(
    state: MutableState<AudioAdminTargetScope>,
    state1: MutableState<AudioAdminRoomScope?>,
    state2: MutableState<String>,
    scope: AudioAdminTargetScope
) {
    setTargetScope(state, scope)
    setRoomScope(state1, null)
    setExpiryDays(state2, "0")
    if (scope == AudioAdminTargetScope.Account) setExpiryDays(state2, "0")
}

/**
 * Every edit of the target text invalidates the resolved room, so a room must be loaded again
 * after any change to its name.
 */
private fun onTargetValueEntered(state: MutableState<String>, state1: MutableState<AudioAdminRoomScope?>, state2: MutableState<String>, s: String) {
    setTargetValue(state, s)
    setRoomScope(state1, null)
    setExpiryDays(state2, "0")
}

/**
 * Same as the plain entry handler but stores the trimmed text; for example "  lobby " is stored as
 * "lobby".
 */
private fun onTargetValueTrimmed(state: MutableState<String>, state1: MutableState<AudioAdminRoomScope?>, state2: MutableState<String>, s: String) {
    setTargetValue(state, s.trim())
    setRoomScope(state1, null)
    setExpiryDays(state2, "0")
}

/**
 * Maps a days choice to its label: "" keeps the current expiry, "0" means never, and any other
 * value such as "30" becomes the days string filled with 30.
 */
@Composable
private fun expiryOption(s: String): String {
    return when {
        s.isEmpty() -> stringResource(R.string.stage_admin_keep_expiry)
        s == "0" -> stringResource(R.string.audio_admin_target_never)
        else -> stringResource(R.string.stage_admin_days, s.toInt())
    }
}

/**
 * Stores the raw choice first, then derives the expiry seconds from it into the second text state.
 */
private fun onExpiryChanged(
    state: MutableState<String>,
    state1: MutableState<AudioAdminTarget?>,
    state2: MutableState<String>,
    s: String
) {
    setTargetInput(state, s)
    val s1: String
    // An empty choice keeps the current target's expiry.
    if (s.isEmpty() && currentTarget(state1) != null) {
        val target = currentTarget(state1)!!
        s1 = target.expiresAt.toString()
    } else {
        // Whole seconds since the epoch are used for now, matching the seconds-based expiresAt
        // that the target cards multiply by 1000 for display.
        s1 = audioTargetExpiry(s.toInt(), System.currentTimeMillis() / 1000L).toString()
    }
    setExpiresAt(state2, s1)
}

/**
 * Thin accessors over MutableState: each reads or writes value directly, and a write from a click
 * handler or coroutine makes composables that read the state recompose.
 */
private fun readPolicy(state: MutableState<AudioAdminPolicy?>): AudioAdminPolicy? = state.value

private fun writePolicy(state: MutableState<AudioAdminPolicy?>, policy: AudioAdminPolicy) {
    state.value = policy
}

private fun readBusy(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Internal rather than private, so other files in the module can raise or lower the same busy
 * flag.
 */
internal fun setBusy(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFailed(state: MutableState<Boolean>): Boolean = state.value

/**
 * Internal for the same reason as setBusy.
 */
internal fun setFailed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readToggle(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggle(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readConfirmedTarget(state: MutableState<ConfirmedAudioTarget?>): ConfirmedAudioTarget? = state.value

private fun writeConfirmedTarget(state: MutableState<ConfirmedAudioTarget?>, value: ConfirmedAudioTarget) {
    state.value = value
}

private fun readTarget(state: MutableState<AudioAdminTarget?>): AudioAdminTarget? = state.value

private fun writeTarget(state: MutableState<AudioAdminTarget?>, value: AudioAdminTarget) {
    state.value = value
}

private fun readTargetScope(state: MutableState<AudioAdminTargetScope>): AudioAdminTargetScope = state.value

private fun writeTargetScope(state: MutableState<AudioAdminTargetScope>, value: AudioAdminTargetScope) {
    state.value = value
}

private fun readTargetJid(state: MutableState<String>): String = state.value

private fun writeTargetJid(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readRoomScope(state: MutableState<AudioAdminRoomScope?>): AudioAdminRoomScope? = state.value

/**
 * Unlike most writers here, this one accepts null, which is how a resolved room is cleared.
 */
private fun writeRoomScope(state: MutableState<AudioAdminRoomScope?>, value: AudioAdminRoomScope?) {
    state.value = value
}

private fun readOptionFlag(state: MutableState<Boolean>): Boolean = state.value

private fun writeOptionFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readTargetBirth(state: MutableState<String>): String = state.value

private fun writeTargetBirth(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readTargetText(state: MutableState<String>): String = state.value

private fun writeTargetText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readNoteText(state: MutableState<String>): String = state.value

private fun writeNoteText(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * The nullable flag pair lets a caller tell "no flag chosen" apart from Allow or Deny.
 */
private fun readFlagValue(state: MutableState<AudioAdminTargetFlag?>): AudioAdminTargetFlag? = state.value

private fun writeFlagValue(state: MutableState<AudioAdminTargetFlag?>, value: AudioAdminTargetFlag) {
    state.value = value
}

private fun readFlagSelection(state: MutableState<AudioAdminTargetFlag>): AudioAdminTargetFlag = state.value

private fun writeFlagSelection(state: MutableState<AudioAdminTargetFlag>, value: AudioAdminTargetFlag) {
    state.value = value
}

private fun readSearch(state: MutableState<String>): String = state.value

private fun writeSearch(state: MutableState<String>, value: String) {
    state.value = value
}

// Closes the confirmation and sends the pending policy, if any.
@Composable
private fun AdminRequestButton(
    showConfirm: MutableState<Boolean>,
    pendingPolicy: MutableState<AudioAdminPolicy?>,
    request: (AudioAdminPolicy) -> Unit,
    label: @Composable () -> Unit
) {
    // remember has no keys, so the click handler keeps the request function passed on the first
    // composition; the pending policy itself is read at click time.
    val onClick = remember {
        {
            // The dialog is closed before sending; with no pending policy the click only closes
            // it.
            writeToggle(showConfirm, false)
            val policy = readPolicy(pendingPolicy)
            if (policy != null) {
                request(policy)
            }
        }
    }
    DialogButtons.confirmButton(onClick, null, false, null, null, null, null, null, label)
}

@Composable
private fun AdminDismissButton(showConfirm: MutableState<Boolean>, label: @Composable () -> Unit) {
    // Closes the dialog and sends nothing.
    val onClick = remember { { writeToggle(showConfirm, false) } }
    DialogButtons.dismissButton(onClick, null, false, null, null, null, label)
}

// Resolves the typed room against the server; only the owner account of the bound host may do this.
private fun loadRoomScope(
    manager: XmppManager,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    target: MutableState<AudioAdminTarget?>,
    targetScope: MutableState<AudioAdminTargetScope>,
    targetJid: MutableState<String>,
    failed: MutableState<Boolean>,
    roomScope: MutableState<AudioAdminRoomScope?>,
    targetBirth: MutableState<String>,
    selected: MutableState<AudioFeature>,
    snapshot: MutableState<AudioAdminSnapshot?>
) {
    // Skips the lookup while a request is running, while an existing target is being edited, or
    // when the scope is not Room.
    if (readBusy(busy) || readTarget(target) != null || readTargetScope(targetScope) != AudioAdminTargetScope.Room) return
    val binding = AudioCommerceIq.binding(manager) ?: return
    // The owner check is repeated on the binding itself, so a binding for another account sends
    // nothing.
    if (binding.account != "owner@${binding.host}") return
    val input = readTargetJid(targetJid)
    // A bare room name gets "@conference." plus the bound host appended, then the whole JID is
    // lowercased with Locale.ROOT to avoid locale-specific case rules; for example "Lobby" becomes
    // "lobby@conference." plus the host.
    val requestedRoom = input.let { if ('@' in it) it else "$it@conference.${binding.host}" }.lowercase(Locale.ROOT)
    // Set synchronously before the coroutine starts, so buttons disable at once and an old error
    // is hidden.
    setBusy(busy, true)
    setFailed(failed, false)
    scope.launch {
        // The previous room result and birth are cleared before waiting, so the form cannot apply
        // a stale room while the lookup runs.
        writeRoomScope(roomScope, null)
        writeTargetBirth(targetBirth, "0")
        try {
            val response = AudioCommerceIq.request(manager, "room-scope", requestedRoom, binding = binding)
            val resolved = AudioAdminRoomScope.parse(binding, requestedRoom, response)
            // The answer is dropped if the connection binding, the typed text, the feature or the
            // scope changed during the request; return@launch still runs the finally block.
            if (AudioCommerceIq.binding(manager) != binding ||
                readTargetJid(targetJid) != input ||
                readSelected(selected) != AudioFeature.Stage ||
                readTargetScope(targetScope) != AudioAdminTargetScope.Room
            ) return@launch
            // check throws IllegalStateException when the snapshot revision differs from the
            // room's control revision, including when no snapshot is loaded; the generic handler
            // below turns that into the failed flag. For example, snapshot revision 5 against
            // control revision 6 leaves the room unresolved and shows the error.
            val currentRevision = readSnapshot(snapshot)?.revision
            check(currentRevision == resolved.controlRevision)
            writeRoomScope(roomScope, resolved)
            // The typed text is replaced with the server's room string so that the roomReady test,
            // which compares the resolved room with this text, can pass.
            writeTargetJid(targetJid, resolved.room)
            writeTargetBirth(targetBirth, resolved.roomBirth.toString())
        } catch (cause: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation is not reported as a failure.
            throw cause
        } catch (_: Exception) {
            // A failure is shown only while the same binding is active, so an error from an
            // earlier connection does not appear under a new one.
            if (AudioCommerceIq.binding(manager) == binding) setFailed(failed, true)
        } finally {
            // busy is cleared only for the same binding; after a binding change it is left as it
            // is.
            if (AudioCommerceIq.binding(manager) == binding) setBusy(busy, false)
        }
    }
}

/**
 * Main form: hint text and flag buttons, feature chips, load status, the policy editor while a
 * draft exists, then the target form and one card for each target of the selected feature.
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
        // These four buttons only raise flags; the owner of those states decides what opens.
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
        // Feature chips are labelled with the enum name and locked while busy or while a target is
        // being edited, so the feature cannot change mid-edit.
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
        // Reload passes the same state set that the account-change load uses, so the form is reset
        // in the same way.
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
        // Every handler below copies from this value, the draft read at this composition.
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
                // On enables the service and clears the emergency stop; Off only disables the
                // service and leaves the emergency stop as it is; Stop only sets the emergency
                // stop. For example, Stop then On gives serviceEnabled true and emergencyStop
                // false.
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
            // Advanced choices label each option with its enum name rather than a string resource.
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
            // savePolicy receives the saved policy and the draft together with the warning flag
            // and the load states; enabled comes from the caller and is combined with the busy
            // check.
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
        // Stage may target either scope; other features only offer Account. Changing scope drops
        // the resolved room and resets birth to "0".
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
                roomBirthState.value = "0"
            },
        )
        // Picking a room sets birth to the empty string, not "0", so it parses to null and the
        // apply button stays disabled until the room is loaded.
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
            // While a target is being edited this text field is shown but disabled, so its JID
            // cannot change.
            OutlinedTextField(
                value = targetJidState.value,
                onValueChange = {
                    targetJidState.value = it
                    loadedRoomState.value = null
                    roomBirthState.value = "0"
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busyState.value && targetState.value == null,
                label = { Text(text = stringResource(id = R.string.audio_admin_target_jid)) },
            )
        }
        // The load button is hidden during edits; the loaded note appears once a room is resolved
        // or while editing, because an edited target's room is taken as given.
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
            if (loadedRoomState.value != null || targetState.value != null) {
                Text(
                    text = stringResource(id = R.string.audio_admin_room_loaded),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Days are offered as strings, and selectDurationDays turns the chosen string into the
        // expiry text.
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
        // A Deny on either flag counts as a deny and brings up the reason field.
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
        // Empty or non-numeric text parses to null, which blocks applying.
        val roomBirth = roomBirthState.value.toLongOrNull()
        val expiresAt = expiresState.value.toLongOrNull()
        // A room target is only usable when it matches the loaded room at the current revision and binding.
        val roomReady = if (targetState.value == null) {
            val loadedRoom = loadedRoomState.value
            if (loadedRoom != null && loadedRoom.room == targetJidState.value) {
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
            true
        }
        // && binds tighter than ||, so the final part reads as (Account and birth 0) or (Room,
        // ready and birth above 0). A deny needs at least 3 non-space reason characters and an
        // expiry after now, so "never" (0) cannot be used with Deny. Example: Account scope,
        // Allow/Allow, expiry "0", birth "0", a JID and a loaded snapshot enables the button;
        // switching visible to Deny with reason "ab" disables it.
        val canApply = snapshotState.value != null && targetJidState.value.isNotBlank() && expiresAt != null &&
            (!deny || reasonState.value.trim().length >= 3 && expiresAt > System.currentTimeMillis() / 1000L) &&
            (targetScopeState.value == AudioAdminTargetScope.Account && roomBirth != null && roomBirth == 0L ||
                targetScopeState.value == AudioAdminTargetScope.Room && roomReady && roomBirth != null && roomBirth > 0L)
        // The click only stages the change; the confirmation dialog sends it.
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
        // Only targets of the selected feature get a card; with no snapshot no card is drawn.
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

/**
 * Both flag label helpers return the same text; they differ only in which chooser uses them.
 */
@Composable
private fun flagLabelTop(flag: AudioAdminTargetFlag): String {
    return targetFlagLabel(flag)
}

/**
 * The flag setters store the value as given; the Deny check and the reason rule are applied later
 * in canApply.
 */
private fun onVisibleFlagSelected(visibleFlag: MutableState<AudioAdminTargetFlag>, value: AudioAdminTargetFlag) {
    visibleFlag.value = value
}

@Composable
private fun flagLabelBottom(flag: AudioAdminTargetFlag): String {
    return targetFlagLabel(flag)
}

private fun onEnabledFlagSelected(enabledFlag: MutableState<AudioAdminTargetFlag>, value: AudioAdminTargetFlag) {
    enabledFlag.value = value
}

/**
 * Text over the limit is dropped whole rather than cut, so the field keeps its previous text; 512
 * ASCII characters fit, while 200 characters of 3 bytes each (600 bytes) do not.
 */
private fun onNoteChanged(note: MutableState<String>, value: String) {
    // Notes are limited to 512 bytes of UTF-8.
    if (value.toByteArray(Charsets.UTF_8).size <= 512) {
        note.value = value
    }
}

/**
 * Builds the desired target and stages it with the snapshot revision. Editing makes an Update from
 * the edited target; adding makes an Add, where a name without '@' gets "@" plus the snapshot
 * host.
 */
private fun onSaveClicked(
    editTarget: AudioAdminTarget?,
    newFeature: AudioFeature,
    newScope: AudioAdminTargetScope,
    newName: String,
    snapshot: AudioAdminSnapshot?,
    newVisible: AudioAdminTargetFlag,
    newEnabled: AudioAdminTargetFlag,
    newRoomBirth: Long?,
    newExpiresAt: Long?,
    includeNote: Boolean,
    newNote: String,
    confirmed: MutableState<ConfirmedAudioTarget?>
) {
    val desired: AudioAdminTarget
    val operation: AudioAdminTargetOperation
    if (editTarget != null) {
        operation = AudioAdminTargetOperation.Update
        // The elvis return inside the argument leaves the whole function when the expiry is null,
        // so nothing is staged.
        desired = editTarget.edited(
            visible = newVisible,
            enabled = newEnabled,
            expiresAt = newExpiresAt ?: return,
        )
    } else {
        operation = AudioAdminTargetOperation.Add
        val jid = if (newName.contains('@')) newName else "$newName@${snapshot?.host}"
        // New targets start at revision 0; a null room birth or expiry ends the function without
        // staging.
        desired = AudioAdminTarget(
            feature = newFeature,
            scope = newScope,
            target = jid,
            roomBirth = newRoomBirth ?: return,
            visible = newVisible,
            enabled = newEnabled,
            expiresAt = newExpiresAt ?: return,
            revision = 0,
        )
    }
    // No snapshot means no expected revision, so nothing is staged; the note is trimmed and kept
    // only when includeNote is true.
    val revision = snapshot?.revision ?: return
    confirmed.value = ConfirmedAudioTarget(
        AudioAdminTargetMutation(
            operation = operation,
            desired = desired,
            note = if (includeNote) newNote.trim() else "",
        ),
        revision,
    )
}

/**
 * The label says add while no target is being edited and save while one is.
 */
@Composable
private fun saveButtonText(editTarget: AudioAdminTarget?) {
    Text(
        if (editTarget == null) {
            stringResource(R.string.audio_admin_add_target)
        } else {
            stringResource(R.string.audio_admin_save_target)
        },
    )
}

/**
 * Returns the form to its defaults: no target being edited, "0" for birth and expiry, and Allow
 * for both flags.
 */
private fun onResetClicked(
    editTarget: MutableState<AudioAdminTarget?>,
    newName: MutableState<String>,
    newRoomBirth: MutableState<String>,
    newExpiresAt: MutableState<String>,
    newRevision: MutableState<String>,
    newNote: MutableState<String>,
    newVisible: MutableState<AudioAdminTargetFlag>,
    newEnabled: MutableState<AudioAdminTargetFlag>,
) {
    editTarget.value = null
    newName.value = ""
    newRoomBirth.value = "0"
    newExpiresAt.value = "0"
    newRevision.value = "0"
    newNote.value = ""
    newVisible.value = AudioAdminTargetFlag.Allow
    newEnabled.value = AudioAdminTargetFlag.Allow
}

/**
 * Card body for one target: its JID, a scope and flags summary, the expiry, and edit and delete
 * buttons.
 */
@Composable
private fun targetDetailsColumn(
    target: AudioAdminTarget,
    confirmed: MutableState<ConfirmedAudioTarget?>,
    snapshot: AudioAdminSnapshot?,
    showRevision: Boolean,
    saving: Boolean,
    editTarget: MutableState<AudioAdminTarget?>,
    newScope: MutableState<AudioAdminTargetScope>,
    newName: MutableState<String>,
    newRoomBirth: MutableState<String>,
    newExpiresAt: MutableState<String>,
    newRevision: MutableState<String>,
    newNote: MutableState<String>,
    newVisible: MutableState<AudioAdminTargetFlag>,
    newEnabled: MutableState<AudioAdminTargetFlag>,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(target.target, style = MaterialTheme.typography.titleSmall)
        Text(
            stringResource(
                R.string.audio_admin_target_summary,
                targetScopeLabel(target.scope),
                targetFlagLabel(target.visible),
                targetFlagLabel(target.enabled),
            ),
            style = MaterialTheme.typography.bodySmall,
        )
        // An expiry of 0 shows never; any other value is seconds, multiplied by 1000 for Date and
        // formatted with the device's default date-time style.
        if (target.expiresAt == 0L) {
            Text(stringResource(R.string.audio_admin_target_never), style = MaterialTheme.typography.bodySmall)
        } else {
            Text(
                stringResource(
                    R.string.stage_service_expiry,
                    DateFormat.getDateTimeInstance().format(Date(target.expiresAt * 1000L)),
                ),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The revision line appears only when showRevision is true.
        if (showRevision) {
            Text(
                stringResource(R.string.audio_admin_revision_label, target.revision),
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Row(verticalAlignment = Alignment.Top) {
            // Both buttons are disabled while saving and while any target is being edited, so only
            // one edit can be open at a time.
            Button(
                onClick = { onEditClicked(target, editTarget, newScope, newName, newNote, newRoomBirth, newExpiresAt, newRevision, newVisible, newEnabled) },
                enabled = !saving && editTarget.value == null,
            ) { Text(stringResource(R.string.audio_admin_edit_target)) }
            Button(
                onClick = {
                    onDeleteClicked(
                        snapshot = snapshot,
                        target = target,
                        confirmed = confirmed,
                    )
                },
                enabled = !saving && editTarget.value == null,
            ) { Text(stringResource(R.string.audio_admin_delete_target)) }
        }
    }
}

/**
 * Loads the target into the form: its scope, JID, room birth, expiry and flags are copied, the
 * note is cleared and newRevision is set to the empty string.
 */
private fun onEditClicked(
    target: AudioAdminTarget,
    editTarget: MutableState<AudioAdminTarget?>,
    newScope: MutableState<AudioAdminTargetScope>,
    newName: MutableState<String>,
    newNote: MutableState<String>,
    newRoomBirth: MutableState<String>,
    newExpiresAt: MutableState<String>,
    newRevision: MutableState<String>,
    newVisible: MutableState<AudioAdminTargetFlag>,
    newEnabled: MutableState<AudioAdminTargetFlag>
) {
    editTarget.value = target
    newScope.value = target.scope
    newName.value = target.target
    newNote.value = ""
    newRoomBirth.value = target.roomBirth.toString()
    newExpiresAt.value = target.expiresAt.toString()
    newRevision.value = ""
    newVisible.value = target.visible
    newEnabled.value = target.enabled
}

/**
 * Stages a Delete of the whole target with no note, tied to the snapshot revision; with no
 * snapshot nothing is staged.
 */
private fun onDeleteClicked(
    snapshot: AudioAdminSnapshot?,
    target: AudioAdminTarget,
    confirmed: MutableState<ConfirmedAudioTarget?>
) {
    val expected = snapshot?.revision ?: return
    confirmed.value = ConfirmedAudioTarget(
        mutation = AudioAdminTargetMutation(
            operation = AudioAdminTargetOperation.Delete,
            desired = target,
        ),
        expectedRevision = expected,
    )
}

/**
 * Draws AudioAdminContent with the manager and with lets as its back callback; the Int argument is
 * not read here.
 */
@Composable
private fun recomposeAfterTarget(
    xmppManager: XmppManager,
    lets: () -> Unit,
    value: Int,
) {
    AudioAdminContent(xmppManager, lets)
}

/**
 * The dismiss helpers only lower the flag they are given.
 */
private fun dismissFlagA(changesPending: MutableState<Boolean>) {
    changesPending.value = false
}

/**
 * Same body as recomposeAfterTarget.
 */
@Composable
private fun recomposeAdminA(
    xmppManager: XmppManager,
    lets: () -> Unit,
    value: Int,
) {
    AudioAdminContent(xmppManager, lets)
}

/**
 * Plain boolean accessors over the given state.
 */
private fun readBool(changesPending: MutableState<Boolean>): Boolean = changesPending.value

private fun writeBool(changesPending: MutableState<Boolean>, flag: Boolean) {
    changesPending.value = flag
}

private fun dismissFlagB(changesPending: MutableState<Boolean>) {
    changesPending.value = false
}

/**
 * Same body as the other two wrappers.
 */
@Composable
private fun recomposeAdminB(
    xmppManager: XmppManager,
    lets: () -> Unit,
    value: Int,
) {
    AudioAdminContent(xmppManager, lets)
}

/**
 * Takes a read-only State, so it can read text from a State that is not mutable.
 */
private fun readTextState(text: State<String>): String = text.value

private fun readFlagBool(changesPending: MutableState<Boolean>): Boolean = changesPending.value

/**
 * Snapshot accessors: the writer accepts null, which clears the loaded snapshot.
 */
private fun readSnapshot(snapshot: MutableState<AudioAdminSnapshot?>): AudioAdminSnapshot? = snapshot.value

private fun writeSnapshot(snapshot: MutableState<AudioAdminSnapshot?>, value: AudioAdminSnapshot?) {
    snapshot.value = value
}

/**
 * Feature accessors: a write through them changes the selected feature directly.
 */
private fun readFeature(newFeature: MutableState<AudioFeature>): AudioFeature = newFeature.value

private fun writeFeature(newFeature: MutableState<AudioFeature>, value: AudioFeature) {
    newFeature.value = value
}
