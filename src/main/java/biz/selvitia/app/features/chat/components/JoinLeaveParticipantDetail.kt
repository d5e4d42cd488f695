/*
 * Holds a username together with an optional, nullable resource string.
 */
package biz.selvitia.app.features.chat.components

internal data class JoinLeaveParticipantDetail(
    val username: String,
    val resource: String?,
)
