package biz.selvitia.app.features.audio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.DialogButtons

private fun readPolicy(state: MutableState<AudioAdminPolicy?>): AudioAdminPolicy? = state.value

private fun writePolicy(state: MutableState<AudioAdminPolicy?>, policy: AudioAdminPolicy) {
    state.value = policy
}

private fun readBusy(state: MutableState<Boolean>): Boolean = state.value

private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setBusy(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readFailed(state: MutableState<Boolean>): Boolean = state.value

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
    val onClick = remember {
        {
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
    // Does nothing while a lookup is running, once a target is chosen, or when the scope is not
    // Room, so a second tap never starts a parallel request.
    if (readBusy(busy) || readTarget(target) != null || readTargetScope(targetScope) != AudioAdminTargetScope.Room) return
    val binding = AudioCommerceIq.binding(manager) ?: return
    // Any other signed-in account returns silently, with no failure flag set.
    if (binding.account != "owner@${binding.host}") return
    val input = readTargetJid(targetJid)
    val requestedRoom = input.let { if ('@' in it) it else "$it@conference.${binding.host}" }.lowercase(Locale.ROOT)
    // Busy is set before launching so the guard above already blocks repeat calls while the
    // coroutine is still pending.
    setBusy(busy, true)
    setFailed(failed, false)
    scope.launch {
        // Clears the previous room and birth value first so a stale resolution never shows next to
        // the new input.
        writeRoomScope(roomScope, null)
        writeTargetBirth(targetBirth, "0")
        try {
            val response = AudioCommerceIq.request(manager, "room-scope", requestedRoom, binding = binding)
            val resolved = AudioAdminRoomScope.parse(binding, requestedRoom, response)
            // The reply is dropped if, during the request, the binding changed, the typed text was
            // edited, the feature left Stage or the scope left Room.
            if (AudioCommerceIq.binding(manager) != binding ||
                readTargetJid(targetJid) != input ||
                readSelected(selected) != AudioFeature.Stage ||
                readTargetScope(targetScope) != AudioAdminTargetScope.Room
            ) return@launch
            val currentRevision = readSnapshot(snapshot)?.revision
            // A revision mismatch, including a missing snapshot, throws IllegalStateException,
            // which the generic catch below turns into the failed flag.
            check(currentRevision == resolved.controlRevision)
            writeRoomScope(roomScope, resolved)
            writeTargetJid(targetJid, resolved.room)
            writeTargetBirth(targetBirth, resolved.roomBirth.toString())
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            // State is only touched while the same binding is active, so a request from an earlier
            // binding cannot mark the current one failed.
            if (AudioCommerceIq.binding(manager) == binding) setFailed(failed, true)
        } finally {
            if (AudioCommerceIq.binding(manager) == binding) setBusy(busy, false)
        }
    }
}
