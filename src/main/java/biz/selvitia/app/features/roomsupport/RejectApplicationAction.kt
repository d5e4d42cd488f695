/*
 * Reject button handler: sets targetState to the application and decisionState to "rejected". It
 * makes no request itself; the observer of both states acts on them.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SupportApplication

internal class RejectApplicationAction(
    private val application: SupportApplication,
    private val targetState: MutableState<SupportApplication?>,
    private val decisionState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        targetState.value = application
        decisionState.value = "rejected"
    }
}
