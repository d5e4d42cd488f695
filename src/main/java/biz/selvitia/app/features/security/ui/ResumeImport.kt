/*
 * Delegates to the workflow's resume and passes back the import progress it returns.
 */
package biz.selvitia.app.features.security.ui

import biz.selvitia.app.features.security.account.AccountRecoveryWorkflow
import biz.selvitia.app.features.security.account.ApprovalImportProgress

private suspend fun resumeImport(workflow: AccountRecoveryWorkflow): ApprovalImportProgress =
    workflow.resume()
