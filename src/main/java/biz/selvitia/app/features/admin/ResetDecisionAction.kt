/*
 * Click callback that opens the decision form for one request. It sets all four shared states in
 * one step so that no reason, decision or error from an earlier request carries over.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState

private class ResetDecisionAction(
    private val request: biz.selvitia.app.core.util.xmpp.DistinctionRequest,
    private val selectedRequestState: MutableState<biz.selvitia.app.core.util.xmpp.DistinctionRequest?>,
    private val reasonState: MutableState<String>,
    private val decisionState: MutableState<String>,
    private val errorState: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        selectedRequestState.value = request
        reasonState.value = ""
        decisionState.value = "approve"
        errorState.value = null
    }
}
