/*
 * Remove button handler, shown only for approved applications: sets targetState to the application
 * and decisionState to "removed", leaving the actual work to the observer.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SupportApplication

internal class RemoveApplicationAction(
    private val application: SupportApplication,
    private val targetState: MutableState<SupportApplication?>,
    private val decisionState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        targetState.value = application
        decisionState.value = "removed"
    }
}
