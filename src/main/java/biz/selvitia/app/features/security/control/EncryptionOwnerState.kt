/*
 * Immutable state bundling an account, its optional policy snapshot, audit entries, and busy,
 * conflict, failed and saved flags.
 */
package biz.selvitia.app.features.security.control

import kotlin.collections.emptyList

data class EncryptionOwnerState(
    val busy: Boolean = false,
    val account: String = "",
    val snapshot: EncryptionPolicySnapshot? = null,
    val audit: List<EncryptionAuditEntry> = emptyList(),
    val next: Long = 0,
    val conflict: Boolean = false,
    val failed: Boolean = false,
    val saved: Boolean = false
)
