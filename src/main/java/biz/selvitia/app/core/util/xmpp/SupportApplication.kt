/*
 * Holds an owner's application for a room with status and time; reviewer and reason default empty,
 * exceptional false.
 */
package biz.selvitia.app.core.util.xmpp

data class SupportApplication(
    val room: String,
    val owner: String,
    val status: String,
    val appliedAt: Long,
    val reviewer: String = "",
    val reason: String = "",
    val exceptional: Boolean = false,
)
