/*
 * Turns the room-scope load into a no-argument callback that, each time it is invoked, passes the
 * same manager, coroutine scope and state holders unchanged to loadRoomScope.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

/**
 * Building the lambda runs nothing, and because holders rather than values are passed,
 * loadRoomScope sees whatever they contain at call time.
 */
internal fun audioAdminLoadRoomScopeAction(
    manager: XmppManager,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    editingTarget: MutableState<AudioAdminTarget?>,
    targetScope: MutableState<AudioAdminTargetScope>,
    targetJid: MutableState<String>,
    failed: MutableState<Boolean>,
    resolvedRoom: MutableState<AudioAdminRoomScope>,
    targetBirth: MutableState<String>,
    selected: MutableState<AudioFeature>,
    snapshot: MutableState<AudioAdminSnapshot>,
): () -> Unit = {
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
