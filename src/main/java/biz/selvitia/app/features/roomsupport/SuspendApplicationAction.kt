/*
 * Suspend button handler, enabled only for approved applications: sets targetState to the
 * application and decisionState to "suspended", sending no request itself.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SupportApplication

internal class SuspendApplicationAction(
    private val application: SupportApplication,
    private val targetState: MutableState<SupportApplication?>,
    private val decisionState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        targetState.value = application
        decisionState.value = "suspended"
    }
}
