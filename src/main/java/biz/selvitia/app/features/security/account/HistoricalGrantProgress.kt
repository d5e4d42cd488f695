/*
 * Holds the epoch reached by historical sharing and whether sharing finished.
 */
package biz.selvitia.app.features.security.account

data class HistoricalGrantProgress(
    val sharedThrough: Long,
    val complete: Boolean,
)
