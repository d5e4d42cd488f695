/*
 * Discards the given workflow, then returns null to serve as the new import progress.
 */
package biz.selvitia.app.features.security.ui

import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow
import biz.selvitia.app.features.security.account.ApprovalImportProgress

private suspend fun discardRecovery(workflow: AccountRecoveryWorkflow): ApprovalImportProgress? {
    workflow.discard()
    return null
}
