/*
 * Sets fixed caps on the number of pending outbox entries and their total size, and checks a usage
 * snapshot against both caps.
 */
package biz.selvitia.app.features.security.outbox

object EncryptedOutboxLimits {
    const val MAX_PENDING = 128
    const val MAX_DRAFT_BYTES = 4L * 1024 * 1024

    fun requireCapacity(usage: EncryptedOutboxUsage, additionalBytes: Int = 0) {
        require(
            additionalBytes in 0..<87423
        )
        // At most 127 existing entries pass this check, which leaves room for the 128th.
        check(usage.entries in 0..<MAX_PENDING) { "encryption_outbox_capacity" }
        // For example, 4,194,204 used bytes plus 100 additional bytes exactly reaches the
        // 4,194,304 cap and still passes.
        check(
            usage.bytes >= 0 &&
                usage.bytes <= MAX_DRAFT_BYTES - additionalBytes
        ) { "encryption_outbox_capacity" }
    }
}
