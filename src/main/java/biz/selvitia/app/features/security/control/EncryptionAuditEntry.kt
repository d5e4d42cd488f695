/*
 * Holds one audit record as plain values: id, account, action, time and revision.
 */
package biz.selvitia.app.features.security.control

data class EncryptionAuditEntry(
    val id: Long,
    val account: String,
    val action: String,
    val time: Long,
    val revision: Long
)
