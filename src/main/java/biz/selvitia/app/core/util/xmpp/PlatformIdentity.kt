/*
 * Snapshot of a user's platform roles, distinction effects and call flags; only the user and four
 * role flags lack defaults.
 */
package biz.selvitia.app.core.util.xmpp

data class PlatformIdentity(
    val user: String,
    val isOwner: Boolean,
    val isAdmin: Boolean,
    val isRechargeAgent: Boolean,
    val isSupporter: Boolean,
    val isTeam: Boolean = false,
    val effects: List<DistinctionEffect> = emptyList(),
    val effectsIncluded: Boolean = false,
    val callClient: Boolean = false,
    val callAllowed: Boolean = false,
)
