/*
 * On dispose, clears the shown recovery code and cancels any pending recovery verification.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

private class RecoveryDisposeEffect(
    private val scope: CoroutineScope,
    private val code: MutableState<String>,
    private val workflow: MutableState<AccountRecoveryWorkflow?>,
) : DisposableEffectResult {
    override fun dispose() {
        code.value = ""
        // UNDISPATCHED starts the cancel at once inside dispose, and NonCancellable keeps it
        // running even if the scope is already cancelled.
        scope.launch(context = NonCancellable, start = CoroutineStart.UNDISPATCHED) {
            cancelRecoveryVerification(workflow)
        }
    }
}
