/*
 * Bundles the nullable details of one presence update.
 */
package biz.selvitia.app.features.chat.components

internal data class PresenceUpdateDetails(
    val presenceMode: String?,
    val role: String?,
    val affiliation: String?,
    val statusText: String?,
    val realJid: String?,
)
