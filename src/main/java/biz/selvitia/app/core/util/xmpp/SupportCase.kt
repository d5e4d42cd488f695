/*
 * Holds a reporter's case against a room, with category, description, status and creation time.
 */
package biz.selvitia.app.core.util.xmpp

data class SupportCase(
    val id: String,
    val room: String,
    val reporter: String,
    val category: String,
    val description: String,
    val status: String,
    val createdAt: Long,
)
