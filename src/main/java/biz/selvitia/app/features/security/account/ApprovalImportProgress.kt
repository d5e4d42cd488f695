/*
 * Tracks verified and total counts for an approval import, plus a completion flag.
 */
package biz.selvitia.app.features.security.account

data class ApprovalImportProgress(
    val verified: Long,
    val total: Long,
    val complete: Boolean = false,
)
