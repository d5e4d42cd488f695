/*
 * Immutable record of an optional client software report with sessions and live counts.
 */
package biz.selvitia.app.core.util.xmpp

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class AdminApplicationHistory(
    val report: ClientSoftwareReport?,
    val sessions: Int,
    val live: Int,
)
