/*
 * Wraps a call to loadRoomScope in a no-argument function object, so it can be handed around as a
 * plain callback. The constructor captures the manager, a coroutine scope and nine mutable states,
 * and every invocation forwards exactly these holders.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

// Ruft loadRoomScope mit den erfassten Zuständen auf.
private class LoadRoomScopeAction(
    private val manager: XmppManager,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val editingTarget: MutableState<AudioAdminTarget?>,
    private val targetScope: MutableState<AudioAdminTargetScope?>,
    private val targetJid: MutableState<String>,
    private val failed: MutableState<Boolean>,
    private val resolvedRoom: MutableState<AudioAdminRoomScope?>,
    private val targetBirth: MutableState<String>,
    private val selected: MutableState<AudioFeature?>,
    private val snapshot: MutableState<AudioAdminSnapshot?>,
) : () -> Unit {
    /**
     * The same holder objects are passed on each call, so loadRoomScope sees their current values
     * rather than values fixed at construction.
     */
    override fun invoke() {
        loadRoomScope(
            manager = manager,
            scope = scope,
            busy = busy,
            editingTarget = editingTarget,
            targetScope = targetScope,
            targetJid = targetJid,
            failed = failed,
            resolvedRoom = resolvedRoom,
            targetBirth = targetBirth,
            selected = selected,
            snapshot = snapshot,
        )
    }
}
