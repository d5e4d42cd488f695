package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.PlatformManager

/**
 * Immutable UI state of the platform managers screen.
 */
data class PlatformManagersState(
    val account: String? = null,
    val loading: Boolean = false,
    val managers: List<PlatformManager> = emptyList(),
    val error: PlatformManagersError? = null,
    val saved: Boolean = false,
    val conflictManager: PlatformManager? = null,
)
