/*
 * Asks the current recovery workflow to cancel verification, and does nothing when none is held.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState

import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow

internal suspend fun cancelRecoveryVerification(workflow: MutableState<AccountRecoveryWorkflow?>) {
    workflow.value?.cancelVerification()
}
