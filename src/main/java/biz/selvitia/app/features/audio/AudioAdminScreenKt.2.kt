package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import java.text.DateFormat
import java.util.Date
import kotlin.text.Charsets
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme

@Composable
private fun flagLabelTop(flag: AudioAdminTargetFlag): String {
    return targetFlagLabel(flag)
}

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

private fun onNoteChanged(note: MutableState<String>, value: String) {
    // Notes are limited to 512 bytes of UTF-8.
    if (value.toByteArray(Charsets.UTF_8).size <= 512) {
        note.value = value
    }
}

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
    // A non-null editTarget means the form is editing an existing entry. Only visibility, enabled
    // and expiry are applied then; newFeature, newScope, newName and newRoomBirth are ignored.
    if (editTarget != null) {
        operation = AudioAdminTargetOperation.Update
        desired = editTarget.edited(
            visible = newVisible,
            enabled = newEnabled,
            expiresAt = newExpiresAt ?: return,
        )
    } else {
        operation = AudioAdminTargetOperation.Add
        // A bare name gets "@host" from the snapshot. If snapshot is null, the revision check
        // below returns, so this value is never confirmed.
        val jid = if (newName.contains('@')) newName else "$newName@${snapshot?.host}"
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
    // The mutation carries the snapshot's revision as its expected revision. Without a loaded
    // snapshot nothing is confirmed.
    val revision = snapshot?.revision ?: return
    // This only stages the mutation in confirmed; nothing is sent from here.
    confirmed.value = ConfirmedAudioTarget(
        AudioAdminTargetMutation(
            operation = operation,
            desired = desired,
            note = if (includeNote) newNote.trim() else "",
        ),
        revision,
    )
}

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
    // Clearing editTarget switches the form back to add mode. The numeric fields go back to "0"
    // rather than empty.
    editTarget.value = null
    newName.value = ""
    newRoomBirth.value = "0"
    newExpiresAt.value = "0"
    newRevision.value = "0"
    newNote.value = ""
    newVisible.value = AudioAdminTargetFlag.Allow
    newEnabled.value = AudioAdminTargetFlag.Allow
}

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
        // An expiresAt of 0 means no expiry. Other values are seconds, hence the multiply by 1000
        // for Date.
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
        if (showRevision) {
            Text(
                stringResource(R.string.audio_admin_revision_label, target.revision),
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Row(verticalAlignment = Alignment.Top) {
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
    // The note and revision fields are cleared instead of being copied from the target, so each
    // edit starts with an empty note.
    newNote.value = ""
    newRoomBirth.value = target.roomBirth.toString()
    newExpiresAt.value = target.expiresAt.toString()
    newRevision.value = ""
    newVisible.value = target.visible
    newEnabled.value = target.enabled
}

private fun onDeleteClicked(
    snapshot: AudioAdminSnapshot?,
    target: AudioAdminTarget,
    confirmed: MutableState<ConfirmedAudioTarget?>
) {
    // Delete uses the snapshot's revision, not the target's own revision. Before a snapshot has
    // loaded, the click does nothing.
    val expected = snapshot?.revision ?: return
    confirmed.value = ConfirmedAudioTarget(
        mutation = AudioAdminTargetMutation(
            operation = AudioAdminTargetOperation.Delete,
            desired = target,
        ),
        expectedRevision = expected,
    )
}

@Composable
private fun recomposeAfterTarget(
    xmppManager: XmppManager,
    lets: () -> Unit,
    value: Int,
) {
    AudioAdminContent(xmppManager, lets)
}

private fun dismissFlagA(changesPending: MutableState<Boolean>) {
    changesPending.value = false
}

@Composable
private fun recomposeAdminA(
    xmppManager: XmppManager,
    lets: () -> Unit,
    value: Int,
) {
    AudioAdminContent(xmppManager, lets)
}

private fun readBool(changesPending: MutableState<Boolean>): Boolean = changesPending.value

private fun writeBool(changesPending: MutableState<Boolean>, flag: Boolean) {
    changesPending.value = flag
}

private fun dismissFlagB(changesPending: MutableState<Boolean>) {
    changesPending.value = false
}

@Composable
private fun recomposeAdminB(
    xmppManager: XmppManager,
    lets: () -> Unit,
    value: Int,
) {
    AudioAdminContent(xmppManager, lets)
}

private fun readTextState(text: State<String>): String = text.value

private fun readFlagBool(changesPending: MutableState<Boolean>): Boolean = changesPending.value

private fun readSnapshot(snapshot: MutableState<AudioAdminSnapshot?>): AudioAdminSnapshot? = snapshot.value

private fun writeSnapshot(snapshot: MutableState<AudioAdminSnapshot?>, value: AudioAdminSnapshot?) {
    snapshot.value = value
}

private fun readFeature(newFeature: MutableState<AudioFeature>): AudioFeature = newFeature.value

private fun writeFeature(newFeature: MutableState<AudioFeature>, value: AudioFeature) {
    newFeature.value = value
}
