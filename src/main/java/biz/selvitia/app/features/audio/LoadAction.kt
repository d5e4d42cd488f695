/*
 * Wraps the load call as a no-argument function object that holds the manager, scope and Compose
 * state holders, so a caller can hand it out as a plain callback.
 */
package biz.selvitia.app.features.audio

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope

private class LoadAction(
    private val manager: XmppManager,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val pendingId: MutableState<String>,
    private val owner: State<String>,
    private val room: MutableState<String>,
    private val notice: MutableIntState,
    private val quote: MutableState<AudioStageOffer?>
) : () -> Unit {
    override fun invoke() {
        // Each call passes the same holder references, so load reads and writes their current
        // values rather than copies taken at construction.
        load(manager, scope, busy, pendingId, owner, room, notice, quote)
    }
}
