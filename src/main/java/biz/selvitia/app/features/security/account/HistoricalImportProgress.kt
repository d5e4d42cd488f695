/*
 * Tracks verified against total count, readiness, and completion, defaulting to false.
 */
package biz.selvitia.app.features.security.account

data class HistoricalImportProgress(
    val verified: Long,
    val total: Long,
    val ready: Boolean,
    val complete: Boolean = false,
)
