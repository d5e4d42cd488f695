/*
 * Activates a scene by handing the manifest's code to the shared shelfWrite helper under the
 * "activate" action. The screen's busy, error, saved and paging states go along with it, so the
 * helper can update the list and the flags.
 */
package biz.selvitia.app.features.scenes

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

internal class ActivateSceneAction(
    private val p: SceneManifest,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val uncertain: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val saved: MutableState<Boolean>,
    private val code: MutableState<String>,
    private val service: SceneService,
    private val owner: String,
    private val manager: XmppManager,
    private val currentCursor: MutableState<String>,
    private val rows: MutableState<List<RoomServiceRecord>>,
    private val hasMore: MutableState<Boolean>,
    private val after: MutableState<String>
) {
    /**
     * Takes no arguments. The only payload entry is the manifest code, which is also passed again
     * as the final argument.
     */
    operator fun invoke() {
        shelfWrite(scope, busy, uncertain, error, saved, code, service, owner, manager, currentCursor, rows, hasMore, after, "activate", mapOf("code" to p.code), p.code)
    }
}
