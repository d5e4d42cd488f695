/*
 * Immutable record pairing an account with a revision, an until value and a blocked flag.
 */
package biz.selvitia.app.core.util.xmpp

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class AccountRestrictionRule(
    val account: String,
    val revision: Long,
    val until: Long,
    val blocked: Boolean,
)
