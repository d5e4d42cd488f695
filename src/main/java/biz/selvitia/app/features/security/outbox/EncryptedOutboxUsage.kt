/*
 * Holds a snapshot of the outbox's entry count and total byte count, which requireCapacity checks
 * against the limits.
 */
package biz.selvitia.app.features.security.outbox

data class EncryptedOutboxUsage(
    val entries: Long,
    val bytes: Long
)
