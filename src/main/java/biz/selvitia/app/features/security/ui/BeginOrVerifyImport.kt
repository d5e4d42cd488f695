/*
 * Picks the import step: verifies the next page once progress holds a value, otherwise starts a
 * new import.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState

import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow
import biz.selvitia.app.features.security.account.ApprovalImportProgress

private suspend fun beginOrVerifyImport(
    workflow: AccountRecoveryWorkflow,
    input: String,
    build: Int,
    progress: MutableState<ApprovalImportProgress?>,
    label: MutableState<String>,
): ApprovalImportProgress =
    if (progress.value != null) {
        workflow.verifyNextPage()
    } else {
        // The label is read once here, so later edits don't reach this call.
        workflow.begin(input, label.value, build)
    }
