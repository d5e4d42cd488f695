/*
 * The outcome of a security check: allowed, blocked with a reason, or allowed with a suggested
 * update.
 */
package biz.selvitia.app.core.security

sealed class SecurityDecision {
    object Allowed : SecurityDecision()

    data class HardBlock(
        val reason: SecurityBlockReason,
        val message: String,
        val updateUrl: String? = null
    ) : SecurityDecision()

    data class SoftUpdate(
        val message: String,
        val updateUrl: String
    ) : SecurityDecision()
}
