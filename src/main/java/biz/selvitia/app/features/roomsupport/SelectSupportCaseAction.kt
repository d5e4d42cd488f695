/*
 * Click handler that selects a support case by writing only its id into caseTargetState; the case
 * object itself isn't passed on.
 */
package biz.selvitia.app.features.roomsupport

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SupportCase

internal class SelectSupportCaseAction(
    private val supportCase: SupportCase,
    private val caseTargetState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        caseTargetState.value = supportCase.id
    }
}
